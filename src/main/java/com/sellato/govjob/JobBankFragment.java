/*
 * Shows a searchable, filterable and sortable list of the job openings held in
 * MainActivity.AllJobList, and lets the user open a posting in an external viewer, show its detail
 * dialog or save it to a favourites store in shared preferences. onCreateView copies the full list
 * into resultlist, restores saved filters when the remember box was left checked, and wires every
 * spinner, checkbox and text field to FilterProcess. FilterProcess rebuilds resultlist from
 * AllJobList using SearchKey and the filter_* fields, sorts it with DataComparator according to
 * comparetype, refreshes the adapter and the summary, and writes the filters back when remembering
 * is on. ContentViewAdapter draws rows straight from resultlist, and each row's listeners keep a
 * position into that same list, so every change to the list is followed by notifyDataSetChanged.
 */
package com.sellato.govjob;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvozo.ad.AdSize;
import com.velvozo.ad.AdView;
import com.velvozo.ad.Listener.AdViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JobBankFragment extends Fragment {
    /**
     * Static flag set to true in onCreate and back to false in onDestroy, so other code can tell
     * whether an instance of this fragment is currently alive.
     */
    public static boolean bCreated = false;
    AdView mAdView;
    String SearchKey = "";
    View m_view;
    Button btn_back;
    /**
     * The adapter reads the outer resultlist field on every call, so it keeps working after
     * onCreateView replaces that field with the clone.
     */
    ContentViewAdapter contentadapter = new ContentViewAdapter();
    EditText et_search;
    TextView tv_summary;
    ListView listview;
    /**
     * Current filtered and sorted view of the jobs; the JOBINFO objects are the same instances as
     * in MainActivity.AllJobList, and FilterProcess clears and refills this list in place rather
     * than replacing it.
     */
    ArrayList<JOBINFO> resultlist = new ArrayList<>();
    ArrayList<CoutyAreaInfo> allcoutyarealist = new ArrayList<>();
    AsyncTask asynctask = null;
    ArrayList<String> countylist = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    Button btn_sort;
    int ChosenMenuIndex = 0;
    int ChosenSubMenuIndex = 0;
    boolean bspinnerfirst = true;
    // 指派地區
    private String spinner1_option[] =
            {
                    "不拘",
                    "---大臺北地區---",
                    "臺北市",
                    "新北市",
                    "---桃竹苗地區---",
                    "桃園市",
                    "新竹市",
                    "新竹縣",
                    "苗栗縣",
                    "---中彰投地區---",
                    "臺中市",
                    "彰化縣",
                    "南投縣",
                    "---雲嘉南地區---",
                    "雲林縣",
                    "嘉義縣",
                    "嘉義市",
                    "臺南市",
                    "---高高屏地區---",
                    "高雄市",
                    "屏東縣",
                    "---基宜地區---",
                    "基隆市",
                    "宜蘭縣",
                    "---花東地區---",
                    "花蓮縣",
                    "臺東縣",
                    "---離島地區---",
                    "澎湖縣",
                    "連江縣",
                    "金門縣",
            };
    // 性質別
    private String spinner2_option[] =
            {
                    "不拘",
                    "簡任",
                    "薦任",
                    "委任",
                    "其他"
            };
    // 類別
    private String spinner3_option[] =
            {
                    "不拘",
                    "司法人員",
                    "外交人員",
                    "警察人員",
                    "關務人員",
                    "交通事業人員",
                    "審計人員",
                    "主計人員",
                    "人事人員",
                    "政風人員",
                    "教育人員",
                    "一般人員",
                    "聘用人員",
                    "約僱人員",
                    "駐外人員",
                    "會計人員",
                    "統計人員",
                    "兼任教師",
                    "代理教師",
                    "代課教師",
                    "實習老師",
                    "不占缺代理教師",
                    "技工",
                    "駕駛",
                    "駐衛警",
                    "工友",
                    "清潔隊員",
                    "測量助理",
                    "其他人員",
            };
    Spinner spinner1;
    Spinner spinner2;
    Spinner spinner3;
    ArrayAdapter<String> spinner1_list;
    ArrayAdapter<String> spinner2_list;
    ArrayAdapter<String> spinner3_list;
    EditText et_4; // SYSNAM 系統別
    CheckBox cb_remember;
    CheckBox cb_HANDICAP;
    CheckBox cb_ORIGINAL;
    CheckBox cb_LOCAL_ORIGINAL;
    CheckBox cb_TRANING;
    Button btn_option;
    ScrollView filterarea;
    /**
     * Each flag filter is either "Y", meaning only jobs whose matching IS_ field equals "Y" pass,
     * or empty, meaning the flag is ignored; the text filters below use empty for "any", because
     * an empty string passes every contains test in FilterProcess.
     */
    String filter_HANDICAP = "";
    String filter_ORIGINAL = "";
    String filter_LOCAL_ORIGINAL = "";
    String filter_TRANING = "";
    String filter_area = "";
    String filter_type = "";
    String filter_PERSON_KIND = "";
    String filter_SYSNAM = "";
    /**
     * Labels for the sort dialog; the index the user picks becomes comparetype, so their order has
     * to match the branches in DataComparator.compare.
     */
    final String[] ListStr = {"刊登日期", "截止申請日期", "工作地點", "徵才機關"};
    /**
     * 0 sorts by posting date newest first, 1 by closing date soonest first, 2 by work place text,
     * 3 by organisation name.
     */
    int comparetype = 0;
    public JobBankFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        bCreated = true;
        // Switches the activity's action bar to a sub-screen style with an up button and this
        // screen's title; onDestroy sets these back.
        ActionBar mActionBar = getActivity().getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setTitle("徵才資訊檢索");
        mActionBar.setSubtitle(null);

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // m_view is kept so SetupAD can find the ad container after the rest of the view is wired;
        // onDestroyView drops it.
        m_view = inflater.inflate(R.layout.jobbankfragment, container, false);
        mLayoutInflater = inflater;
        btn_back = (Button) m_view.findViewById(R.id.btn_back);
        et_search = (EditText) m_view.findViewById(R.id.et_search);
        tv_summary = (TextView) m_view.findViewById(R.id.tv_summary);
        listview = (ListView) m_view.findViewById(R.id.listview_result);

        btn_sort = (Button) m_view.findViewById(R.id.btn_sort);

        // Only opens the sort dialog; the sort itself runs in the dialog's item handler.
        btn_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobBankFragment.this.ShowAlertDialogAndList();
            }
        });

        btn_back.setOnClickListener(new ClickListener_back());
        // ArrayList.clone makes a shallow copy, so sorting or clearing this list never changes the
        // order or contents of AllJobList, while the job objects are shared.
        resultlist = (ArrayList) MainActivity.AllJobList.clone();
        filterarea = (ScrollView) m_view.findViewById(R.id.filterarea);
        listview.setAdapter(contentadapter);

        // Here the count is of the unfiltered copy; FilterProcess rewrites this text after every
        // filter pass.
        tv_summary.setText("共有" + resultlist.size() + "筆職缺");

        btn_option = (Button) m_view.findViewById(R.id.btn_option);
        // Toggles the filter panel, which is hidden further down when the view is built.
        btn_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterarea.getVisibility() == View.VISIBLE) {
                    filterarea.setVisibility(View.GONE);
                } else {
                    filterarea.setVisibility(View.VISIBLE);
                }
            }
        });

        Button btn_hide = (Button) m_view.findViewById(R.id.btn_hide);
        btn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterarea.setVisibility(View.GONE);
            }
        });

        // The filter panel starts collapsed even when remembered filters are active.
        filterarea.setVisibility(View.GONE);

        // 指派地區
        spinner1 = (Spinner) m_view.findViewById(R.id.spinner1);
        // Position 0 is the "any" entry that the listener below maps to an empty filter; entries
        // wrapped in dashes are region headers that FilterProcess expands into their counties.
        spinner1_list = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinner1_option);
        spinner1.setAdapter(spinner1_list);

        // 性質別
        spinner2 = (Spinner) m_view.findViewById(R.id.spinner2);
        spinner2_list = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinner2_option);
        spinner2.setAdapter(spinner2_list);

        // 類別
        spinner3 = (Spinner) m_view.findViewById(R.id.spinner3);
        spinner3_list = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinner3_option);
        spinner3.setAdapter(spinner3_list);

        et_4 = (EditText) m_view.findViewById(R.id.et_4);


        cb_remember = (CheckBox) m_view.findViewById(R.id.cb_remember);
        cb_HANDICAP = (CheckBox) m_view.findViewById(R.id.cb_HANDICAP);
        cb_ORIGINAL = (CheckBox) m_view.findViewById(R.id.cb_ORIGINAL);
        cb_LOCAL_ORIGINAL = (CheckBox) m_view.findViewById(R.id.cb_LOCAL_ORIGINAL);
        cb_TRANING = (CheckBox) m_view.findViewById(R.id.cb_TRANING);

        // An OnClickListener runs on user taps but not on setChecked, so restoring the saved
        // checkbox states below does not re-enter FilterProcess through these handlers.
        cb_HANDICAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked()){
                    // "Y" switches the handicap filter on and empty switches it off; the other
                    // three checkboxes follow the same pattern for their own fields.
                    filter_HANDICAP = "Y";
                }else{
                    filter_HANDICAP = "";
                }
                FilterProcess();
            }
        });

        cb_ORIGINAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked()){
                    filter_ORIGINAL = "Y";
                }else{
                    filter_ORIGINAL = "";
                }
                FilterProcess();
            }
        });

        cb_LOCAL_ORIGINAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked()){
                    filter_LOCAL_ORIGINAL = "Y";
                }else{
                    filter_LOCAL_ORIGINAL = "";
                }
                FilterProcess();
            }
        });

        cb_TRANING.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked()){
                    filter_TRANING = "Y";
                }else{
                    filter_TRANING = "";
                }
                FilterProcess();
            }
        });





        // Saved filters are restored only when the remember flag was stored as "checked"; any
        // missing key falls back to empty, which means no filter for that field.
        if (MainActivity.sharedpreferences.getString("cb_remember", "").equals("checked")) {
            cb_remember.setChecked(true);
            // 指派地區
            filter_area = MainActivity.sharedpreferences.getString("filter_area", "");
            // 性質別
            filter_type = MainActivity.sharedpreferences.getString("filter_type", "");
            filter_HANDICAP = MainActivity.sharedpreferences.getString("filter_HANDICAP", "");
            filter_ORIGINAL = MainActivity.sharedpreferences.getString("filter_ORIGINAL", "");
            filter_LOCAL_ORIGINAL = MainActivity.sharedpreferences.getString("filter_LOCAL_ORIGINAL", "");
            filter_TRANING = MainActivity.sharedpreferences.getString("filter_TRANING", "");

            // 類別
            filter_PERSON_KIND = MainActivity.sharedpreferences.getString("filter_PERSON_KIND", "");
            // 系統別
            filter_SYSNAM = MainActivity.sharedpreferences.getString("filter_SYSNAM", "");
            // 關鍵字
            SearchKey = MainActivity.sharedpreferences.getString("SearchKey", "");

            // Spinners are positioned by matching the saved string against the option arrays; when
            // nothing matches, the spinner stays at position 0 while the filter field keeps the
            // saved string.
            for (int i = 0; i < spinner1_option.length; i++) {
                if (filter_area.equals(spinner1_option[i])) {
                    spinner1.setSelection(i);
                    break;
                }
            }

            for (int i = 0; i < spinner2_option.length; i++) {
                if (filter_type.equals(spinner2_option[i])) {
                    spinner2.setSelection(i);
                    break;
                }
            }

            for (int i = 0; i < spinner3_option.length; i++) {
                if (filter_PERSON_KIND.equals(spinner3_option[i])) {
                    spinner3.setSelection(i);
                    break;
                }
            }

            if(filter_HANDICAP.equals("Y")){
                cb_HANDICAP.setChecked(true);
            }

            if(filter_ORIGINAL.equals("Y")){
                cb_ORIGINAL.setChecked(true);
            }

            if(filter_LOCAL_ORIGINAL.equals("Y")){
                cb_LOCAL_ORIGINAL.setChecked(true);
            }

            if(filter_TRANING.equals("Y")){
                cb_TRANING.setChecked(true);
            }

            // The text watchers are attached only after these setText calls, so restoring the text
            // does not start a filter pass per field; the single FilterProcess call below covers
            // all restored values.
            et_4.setText(filter_SYSNAM);
            et_search.setText(SearchKey);

            Toast.makeText(JobBankFragment.this.getActivity(), "職缺篩選已啟用", Toast.LENGTH_SHORT).show();
            // One pass with every restored value, which also sorts the list and refreshes the
            // count.
            FilterProcess();
        } else {
            // Sort order by default and refresh
            Collections.sort(resultlist, new DataComparator());
            contentadapter.notifyDataSetChanged();
            // Set before the checked-change listener is attached further down, so this call writes
            // nothing to preferences.
            cb_remember.setChecked(false);
        }


        // Both fields share the same watcher type; a change in either reruns the whole filter,
        // which reads both fields itself.
        et_search.addTextChangedListener(new TextWatcher_search());
        et_4.addTextChangedListener(new TextWatcher_search());


        // Attached after the restore block, so the setChecked calls above do not trigger it.
        // onCheckedChanged runs after the state changes, so FilterProcess already sees the new
        // value and, when the box is being checked, saves the current filters at once.
        cb_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FilterProcess();
                if (cb_remember.isChecked()) {
                    MainActivity.sharedpreferences.edit().putString("cb_remember", "checked").commit();
                } else {
                    MainActivity.sharedpreferences.edit().putString("cb_remember", "").commit();
                }
            }
        });
        // Attached after the saved positions were applied with setSelection; position 0 clears the
        // area filter and any other position stores the option text, region headers included.
        spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    filter_area = "";
                } else {
                    filter_area = spinner1_option[position];
                }
                FilterProcess();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same scheme as the area spinner: position 0 means any type, and other positions store
        // the option text that FilterProcess tests against TYPE.
        spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    filter_type = "";
                } else {
                    filter_type = spinner2_option[position];
                }
                FilterProcess();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Position 0 means any kind; other positions store the option text that FilterProcess
        // tests against PERSON_KIND.
        spinner3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    filter_PERSON_KIND = "";
                } else {
                    filter_PERSON_KIND = spinner3_option[position];
                }
                FilterProcess();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs last because SetupAD looks up the ad container inside m_view.
        SetupAD();

        return m_view;
    }

    /**
     * Adds an ad view to the adviewcontainer layout, centres it, requests an ad and shows it once
     * loading succeeds; any exception during setup is only printed, so the screen works without an
     * ad.
     */
    void SetupAD() {
        try {
            mAdView = new AdView(getActivity());
            RelativeLayout layout_dummy = (RelativeLayout) m_view.findViewById(R.id.adviewcontainer);
            layout_dummy.addView(mAdView);

            // The cast is valid because addView without params gives the child the parent's
            // default params, which for a RelativeLayout are RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams relativelayout_param = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            relativelayout_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mAdView.setLayoutParams(relativelayout_param);

            mAdView.getAd(7418, AdSize.MA320X50, true);
            mAdView.outputDebugInfo = true;
            // The ad is shown only from the success callback; a failed load is only logged and the
            // container stays empty.
            mAdView.setOnAdViewLoaded(new AdViewListener() {
                @Override
                public void OnAdViewLoadSuccess() {
                    try {
                        Log.d("Ad Response Result", "成功請求廣告");
                        mAdView.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnAdViewLoadFail() {
                    Log.d("Ad Response Result", "請求廣告失敗");
                }

                @Override
                public void OnAdViewClickToAd() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any menu value other than 0 or 1 sorts resultlist by DATE_TO ascending; 0 and 1 leave it
     * unchanged. The adapter is not notified here, and a non-numeric DATE_TO throws
     * NumberFormatException out of the sort.
     */
    void SortJobs(int menu) {
        switch (menu) {
            case 0:
                break;
            case 1:

                break;
            default:
                Collections.sort(resultlist, new Comparator<JOBINFO>() {
                    @Override
                    public int compare(JOBINFO lhs, JOBINFO rhs) {
                        return Integer.parseInt(lhs.DATE_TO) - Integer.parseInt(rhs.DATE_TO);
                    }
                });
                break;
        }
    }

    /**
     * Only onTextChanged does any work; each change of text starts a full refilter from
     * AllJobList.
     */
    public class TextWatcher_search implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            FilterProcess();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Rebuilds resultlist from scratch on every call: it reads both text fields, keeps each job
     * that passes the keyword, text, flag and area tests in that order, then sorts, refreshes the
     * list and the count, and saves the filters when remembering is on. The whole job list is
     * scanned on the calling thread.
     */
    public void FilterProcess() {
        // The text fields are read here so that calls from the spinner and checkbox handlers also
        // use the current text.
        SearchKey = et_search.getText().toString();
        filter_SYSNAM = et_4.getText().toString();

        // Cleared in place so the adapter, which reads this field, shows the new contents after
        // notifyDataSetChanged.
        resultlist.clear();

        for (int i = 0; i < MainActivity.AllJobList.size(); i++) {
            // A job passes the keyword test when any listed field contains SearchKey as a
            // case-sensitive substring; an empty key matches every job because contains("") is
            // always true.
            if (MainActivity.AllJobList.get(i).ORG_NAME.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).PERSON_KIND.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).TITLE.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).SYSNAM.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).TYPE.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).WORK_ITEM.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).ORG_NAME.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).RANK.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).WORK_ADDRESS.contains(SearchKey) ||
                    MainActivity.AllJobList.get(i).WORK_QUALITY.contains(SearchKey)) {

                // Each text filter is a substring test, so an empty filter lets every job through
                // and a partial entry, such as part of a system name, also matches.
                if (!MainActivity.AllJobList.get(i).TYPE.contains(filter_type)) {
                    continue;
                }

                if (!MainActivity.AllJobList.get(i).SYSNAM.contains(filter_SYSNAM)) {
                    continue;
                }

                if (!MainActivity.AllJobList.get(i).PERSON_KIND.contains(filter_PERSON_KIND)) {
                    continue;
                }

                // Flag filters narrow the list only when switched on; with "Y" set, a job must
                // hold exactly "Y" in the matching IS_ field.
                if(filter_HANDICAP.equals("Y")){
                    if(!MainActivity.AllJobList.get(i).IS_HANDICAP.equals("Y")){
                        continue;
                    }
                }

                if(filter_ORIGINAL.equals("Y")){
                    if(!MainActivity.AllJobList.get(i).IS_ORIGINAL.equals("Y")){
                        continue;
                    }
                }

                if(filter_LOCAL_ORIGINAL.equals("Y")){
                    if(!MainActivity.AllJobList.get(i).IS_LOCAL_ORIGINAL.equals("Y")){
                        continue;
                    }
                }

                if(filter_TRANING.equals("Y")){
                    if(!MainActivity.AllJobList.get(i).IS_TRANING.equals("Y")){
                        continue;
                    }
                }

                // 指定地區的搜尋處理邏輯

                // 如果工作地點含有濾鏡設定的字串，直接放入
                if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains(filter_area)) {
                    // Reached for every job when the area filter is empty, and for a county name
                    // when the job's work place text contains that name.
                    resultlist.add(MainActivity.AllJobList.get(i));
                }
                // 如果濾鏡設定是離島地區 ( 澎湖縣 連江縣 金門縣 )  , 將含有相關字串的條件放入
                else if (filter_area.contains("---離島地區---")) {
                    // A region header that the work place text does not itself contain falls
                    // through to these branches, which accept a job whose work place contains any
                    // one county of that region; for example a job in 金門縣 passes when 離島地區 is
                    // chosen. A job that matches no branch is dropped.
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("澎湖縣")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("連江縣")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("金門縣")) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

                // 如果濾鏡設定是花東地區 ( 花蓮縣 臺東縣 ) , 將含有相關字串的條件放入
                else if (filter_area.contains("---花東地區---")) {
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("花蓮縣")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("臺東縣")) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

                // 如果濾鏡設定是基宜地區 ( 基隆市 宜蘭縣 ) , 將含有相關字串的條件放入
                else if (filter_area.contains("---基宜地區---")) {
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("基隆市")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("宜蘭縣")) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

                // 如果濾鏡設定是高高屏地區 ( 高雄市 屏東縣 ) , 將含有相關字串的條件放入
                else if (filter_area.contains("---高高屏地區---")) {
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("高雄市")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("屏東縣")) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

                // 如果濾鏡設定是雲嘉南地區 ( 雲林縣 嘉義縣 臺南市 嘉義市 ) , 將含有相關字串的條件放入
                else if (filter_area.contains("---雲嘉南地區---")) {
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("雲林縣")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("嘉義縣")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("臺南市")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("嘉義市")
                            ) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

                // 如果濾鏡設定是中彰投地區 ( 臺中市 彰化縣 南投縣 ) , 將含有相關字串的條件放入
                else if (filter_area.contains("---中彰投地區---")) {
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("臺中市")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("彰化縣")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("南投縣")
                            ) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

                // 如果濾鏡設定是桃竹苗地區 ( 桃園市 新竹市 新竹縣 苗栗縣 ) , 將含有相關字串的條件放入
                else if (filter_area.contains("---桃竹苗地區---")) {
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("桃園市")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("新竹市")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("新竹縣")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("苗栗縣")
                            ) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

                // 如果濾鏡設定是大臺北地區 ( 臺北市 新北市 ) , 將含有相關字串的條件放入
                else if (filter_area.contains("---大臺北地區---")) {
                    if (MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("臺北市")
                            || MainActivity.AllJobList.get(i).WORK_PLACE_TYPE.contains("新北市")
                            ) {
                        resultlist.add(MainActivity.AllJobList.get(i));
                    }

                }

            }
        }

        // Each pass re-sorts with the current comparetype, so a sort order chosen in the dialog
        // holds through later filtering.
        Collections.sort(resultlist, new DataComparator());
        contentadapter.notifyDataSetChanged();
        tv_summary.setText("共有" + resultlist.size() + "筆職缺");

        // Nothing is saved while the remember box is unchecked, so earlier saved values stay until
        // the next checked pass; each key is written with its own commit, which writes
        // synchronously.
        if(cb_remember.isChecked()) {
            MainActivity.sharedpreferences.edit().putString("filter_HANDICAP", filter_HANDICAP).commit();
            MainActivity.sharedpreferences.edit().putString("filter_ORIGINAL", filter_ORIGINAL).commit();
            MainActivity.sharedpreferences.edit().putString("filter_LOCAL_ORIGINAL", filter_LOCAL_ORIGINAL).commit();
            MainActivity.sharedpreferences.edit().putString("filter_TRANING", filter_TRANING).commit();

            MainActivity.sharedpreferences.edit().putString("filter_area", filter_area).commit();
            MainActivity.sharedpreferences.edit().putString("filter_type", filter_type).commit();
            MainActivity.sharedpreferences.edit().putString("filter_PERSON_KIND", filter_PERSON_KIND).commit();
            MainActivity.sharedpreferences.edit().putString("filter_SYSNAM", filter_SYSNAM).commit();
            MainActivity.sharedpreferences.edit().putString("SearchKey", SearchKey).commit();
        }
    }

	/**
	 * Serialises the job's fields into a JSON string stored under the job's id, and appends that
	 * id to the "StoreIndexList" key, where each id is followed by a ●.
	 */
	public void SaveToFavorite(JOBINFO jobinfo){
		JSONObject jsonobj = new JSONObject();
		// When VIEW_URL has no '=', lastIndexOf gives -1, so the whole URL becomes the id.
		String jobid = jobinfo.VIEW_URL.substring(jobinfo.VIEW_URL.lastIndexOf('=') + 1); // 取出最後一個 ＝ 後方的內容，這個就是search id
		try {
			jsonobj.put("wordk_id",jobid);
			jsonobj.put("ORG_NAME", jobinfo.ORG_NAME);
			jsonobj.put("PERSON_KIND", jobinfo.PERSON_KIND);
			jsonobj.put("RANK", jobinfo.RANK);
			jsonobj.put("TITLE", jobinfo.TITLE);
			jsonobj.put("SYSNAM", jobinfo.SYSNAM);
			jsonobj.put("NUMBER_OF", jobinfo.NUMBER_OF);
			jsonobj.put("GENDER_TYPE", jobinfo.GENDER_TYPE);
			jsonobj.put("WORK_PLACE_TYPE", jobinfo.WORK_PLACE_TYPE);
			jsonobj.put("DATE_FROM", jobinfo.DATE_FROM);
			jsonobj.put("DATE_TO", jobinfo.DATE_TO);
			jsonobj.put("IS_HANDICAP", jobinfo.IS_HANDICAP);
			jsonobj.put("IS_ORIGINAL", jobinfo.IS_ORIGINAL);
			jsonobj.put("IS_LOCAL_ORIGINAL", jobinfo.IS_LOCAL_ORIGINAL);
			jsonobj.put("IS_TRANING", jobinfo.IS_TRANING);
			jsonobj.put("TYPE", jobinfo.TYPE);
			jsonobj.put("VITAE_EMAIL", jobinfo.VITAE_EMAIL);
			jsonobj.put("WORK_QUALITY", jobinfo.WORK_QUALITY);
			jsonobj.put("WORK_ITEM", jobinfo.WORK_ITEM);
			jsonobj.put("WORK_ADDRESS", jobinfo.WORK_ADDRESS);
			jsonobj.put("CONTACT_METHOD", jobinfo.CONTACT_METHOD);
			jsonobj.put("URL_LINK", jobinfo.URL_LINK);
			jsonobj.put("VIEW_URL", jobinfo.VIEW_URL);

            // Saving the same job again overwrites its JSON under the same key.
            MainActivity.sharedpreferences.edit().putString(jobid,jsonobj.toString()).commit();
			// 將 jobid 塞入 StoreList 結尾 ， 並且用 ● 來區隔不同的內容
			String storeindexlist = MainActivity.sharedpreferences.getString("StoreIndexList","");
			// Prefixing the stored list with ● makes the test match whole ids only: with list
			// "12●312●", checking id "12" looks for "●12●" in "●12●312●" and finds it, so nothing
			// is appended, while id "2" is searched as "●2●" and is not mistaken for the end of
			// "12".
			if(!("●"+storeindexlist).contains("●"+jobid+"●")){
				storeindexlist += jobid + "●";
				MainActivity.sharedpreferences.edit().putString("StoreIndexList",storeindexlist).commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    class CoutyAreaInfo {
        String CoutyName;
        ArrayList<String> CoutyAreas;

    }

    /**
     * Keeps a row position and, on click, asks for confirmation before opening that job's VIEW_URL
     * with an ACTION_VIEW intent.
     */
    class OnClickListener_web implements View.OnClickListener {
        int pos;

        public OnClickListener_web(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // 跳出警告對話窗
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("開啟外部網路連結");
            // Organisation and title are read from resultlist when the dialog is built, and the
            // URL is read again only when YES is pressed.
            builder.setMessage("前往事求人網站觀看該職缺 [ " + resultlist.get(pos).ORG_NAME + "-" + resultlist.get(pos).TITLE + " ] ?");
            // 確定鍵
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // 前往 瀏覽器
                            Intent intent = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(resultlist.get(pos).VIEW_URL));
                            startActivity(intent);

                        }
                    });
            // 取消鍵
            builder.setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            builder.show();

        }
    }

    /**
     * Opens the detail dialog for the row's job; it returns without opening another while
     * JobDetailFragment.bCreated is true.
     */
    class OnClickListener_detail implements View.OnClickListener {
        int pos;

        public OnClickListener_detail(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if(JobDetailFragment.bCreated){
                return;
            }
            JobDetailFragment jobdetailfragment = new JobDetailFragment();
            jobdetailfragment.setData(resultlist.get(pos), resultlist.get(pos).TITLE);
            jobdetailfragment.show(getActivity().getSupportFragmentManager(), "JobDetailFragment");

        }
    }


    /**
     * Saves the row's job through SaveToFavorite and confirms with a toast; the toast is shown
     * even when the JSON step failed.
     */
    class OnClickListener_fav implements View.OnClickListener {
        int pos;

        public OnClickListener_fav(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            SaveToFavorite(resultlist.get(pos));
            Toast.makeText(getActivity(), "已將該職缺資訊存入 我的職缺", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over resultlist; getItem and getItemId both return the position itself, and every
     * row looks its job up by position.
     */
    public class ContentViewAdapter extends BaseAdapter {
        String iconType;

        @Override
        public int getCount() {
            return resultlist.size();

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when no recycled view is given; the ViewHolder stored as the
            // tag lets reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                // 等同 android.view.LayoutInflater
                // 這個 class 能將定義的一般面板文件轉換為view

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.allwordbank_item, null);
                holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
                holder.tv_finish = (TextView) convertView.findViewById(R.id.tv_finish);
                holder.tv_today = (TextView) convertView.findViewById(R.id.tv_today);
                holder.tvA0 = (TextView) convertView.findViewById(R.id.tv_word);
                holder.tvA1 = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvA2 = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tvA3 = (TextView) convertView.findViewById(R.id.tv_pronunication);
                holder.tv_org = (TextView) convertView.findViewById(R.id.tv_org);
                holder.btnA = (Button) convertView.findViewById(R.id.btn_translate);
                holder.btnB = (Button) convertView.findViewById(R.id.btn_speak);
                holder.btnC = (Button) convertView.findViewById(R.id.btn_fav);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Shows the title followed by the number of openings in parentheses.
            holder.tvA0.setText(resultlist.get(position).TITLE + " (" + resultlist.get(position).NUMBER_OF + ")");

            holder.tv_org.setText(resultlist.get(position).ORG_NAME);

            String SYSNAM;
            // An empty system name adds nothing; otherwise it is shown in brackets ahead of the
            // work place.
            if (resultlist.get(position).SYSNAM.equals("")) {
                SYSNAM = "";
            } else {
                SYSNAM = "[" + resultlist.get(position).SYSNAM + "] ";
            }

            String GENDER_TYPE;
            if (resultlist.get(position).GENDER_TYPE.equals("不拘")) {
                GENDER_TYPE = "性別不拘";
            } else {
                GENDER_TYPE = resultlist.get(position).GENDER_TYPE;
            }

            holder.tvA1.setText(SYSNAM + resultlist.get(position).WORK_PLACE_TYPE + " - " + GENDER_TYPE + " - " + resultlist.get(position).TYPE);

            try {
                // 日期為民國年格式 (YYYMMDD)，加 1911 轉為西元年
                SimpleDateFormat timeInterpreter = new SimpleDateFormat("yyyyMMdd");
                // DATE_FROM and DATE_TO need at least seven characters: three for the year, two
                // for the month and two for the day. Only the year part gets 1911 added to build a
                // yyyyMMdd string for parsing, while the _B, _C and _D parts are displayed as they
                // are.
                String DateFrom_A = Integer.toString(Integer.parseInt((String) resultlist.get(position).DATE_FROM.subSequence(0, 3)) + 1911);
                String DateFrom_B = (String) resultlist.get(position).DATE_FROM.subSequence(0, 3);
                String DateFrom_C = (String) resultlist.get(position).DATE_FROM.subSequence(3, 5);
                String DateFrom_D = (String) resultlist.get(position).DATE_FROM.subSequence(5, 7);

                String DateTo_A = Integer.toString(Integer.parseInt((String) resultlist.get(position).DATE_TO.subSequence(0, 3)) + 1911);
                String DateTo_B = (String) resultlist.get(position).DATE_TO.subSequence(0, 3);
                String DateTo_C = (String) resultlist.get(position).DATE_TO.subSequence(3, 5);
                String DateTo_D = (String) resultlist.get(position).DATE_TO.subSequence(5, 7);

                Date date_DateFrom = timeInterpreter.parse(DateFrom_A + DateFrom_C + DateFrom_D);
                Date date_DateTo = timeInterpreter.parse(DateTo_A + DateTo_C + DateTo_D);

                holder.tvA2.setText("有效日期：" + DateFrom_B + "/" + DateFrom_C + "/" + DateFrom_D + " ~ " + DateTo_B + "/" + DateTo_C + "/" + DateTo_D);
                holder.tvA3.setVisibility(View.GONE);



                Date date_now = new Date();

                // 1000*60*60*24*6 is 518,400,000 ms, six days, well inside int range; a job posted
                // under six days ago, or with a start date still ahead, gets the new label.
                if (date_now.getTime() - date_DateFrom.getTime() < 1000*60*60*24*6) {
                    holder.tv_new.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_new.setVisibility(View.GONE);
                }

                // The today label is hidden first and shown only when the start date is under 24
                // hours old and falls on the same weekday as now, since getDay returns the day of
                // the week.
                holder.tv_today.setVisibility(View.GONE);
                if (date_now.getTime() - date_DateFrom.getTime() < 24*60*60*1000) {
                    if(date_now.getDay() == date_DateFrom.getDay()){
                        holder.tv_today.setVisibility(View.VISIBLE);
                    }else{
                        holder.tv_today.setVisibility(View.GONE);
                    }
                }

                // 1000*60*60*24*7 is 604,800,000 ms; the closing label shows when the end date,
                // parsed as that day's midnight, is under seven days away, which includes end
                // dates already past.
                if (date_DateTo.getTime() - date_now.getTime() < 1000*60*60*24*7) {
                    holder.tv_finish.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_finish.setVisibility(View.GONE);
                }

            }catch (Exception e) {
                // A date shorter than seven characters or not numeric lands here and skips the
                // rest of the block, so the date text and labels keep whatever a recycled row last
                // showed.
                e.printStackTrace();
            }


            // Listeners are recreated on every bind so a reused row always carries its current
            // position.
            holder.btnA.setOnClickListener(new OnClickListener_web(position));
            holder.btnC.setOnClickListener(new OnClickListener_fav(position));
            convertView.setOnClickListener(new OnClickListener_detail(position));
            return convertView;

        }

        /**
         * getView fills tvA0 to tvA3, tv_org, tv_new, tv_finish, tv_today and btnA to btnC; it
         * attaches click listeners only to btnA, btnC and the row itself.
         */
        class ViewHolder {
            TextView tvA3; // Pronunication
            TextView tvA1; // Type
            TextView tvA2; // Desc
            TextView tvA4;
            TextView tvA0; // title
            TextView tv_section;
            TextView tv_org;
            android.widget.Button btnA; // web link button
            android.widget.Button btnB; // speak button
            android.widget.Button btnC; // fav button

            android.widget.RelativeLayout relativelayoutA;
            android.widget.RelativeLayout relativelayoutB;
            android.widget.ImageView posterA;
            android.widget.ImageView posterB;
            TextView tv_new;
            TextView tv_finish;
            TextView tv_today;
        }


    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Converts dp to pixels, rounded to nearest: at density 1.5, 10 dp gives 10*1.5+0.5 = 15.5,
     * which the int cast truncates to 15.
     */
    public int DPPixels(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (dp * scale + 0.5f);
        return dpAsPixels;
    }

    @Override
    public void onDestroy() {
        // Undoes the action bar changes made in onCreate and clears the live flag.
        ActionBar mActionBar = getActivity().getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);

        bCreated = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
         // Releases the ad and detaches the adapter before the view is dropped, so the list no
         // longer holds the adapter.
         mAdView.releaseAd();
        listview.setAdapter(null);
        m_view = null;
        super.onDestroyView();
    }

    public class ClickListener_back implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Pops the fragment back stack rather than finishing the activity.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Lists the four sort labels; picking one sets comparetype, re-sorts the current filtered list
     * in place, refreshes it and shows the chosen label in a toast.
     */
    private void ShowAlertDialogAndList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("請選擇職缺排序方式");

        // The last parameter is the index
        DialogInterface.OnClickListener ListOnClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        comparetype = which;
                        Collections.sort(resultlist, new DataComparator());
                        contentadapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), ListStr[which], Toast.LENGTH_SHORT).show();
                    }
                };

        builder.setItems(ListStr, ListOnClickListener);
        builder.show();
    }

    /**
     * Orders jobs by the field chosen through comparetype; date fields are compared as whole
     * numbers, text fields with String.compareTo.
     */
    class DataComparator implements java.util.Comparator<JOBINFO> {

        @Override
        public int compare(JOBINFO lhs, JOBINFO rhs) {

            try {
                if (comparetype == 0) { // 刊登日期

                    // Subtracting lhs from rhs reverses the order: when rhs holds the larger
                    // number the result is positive and lhs sorts after it, so the latest posting
                    // comes first. Seven-digit values cannot overflow the subtraction.
                    return Integer.parseInt(rhs.DATE_FROM) - Integer.parseInt(lhs.DATE_FROM);
                } else if (comparetype == 1) { // 截止申請日期

                    // Ascending order: the smallest closing number, the nearest deadline, sorts
                    // first.
                    return Integer.parseInt(lhs.DATE_TO) - Integer.parseInt(rhs.DATE_TO);
                } else if (comparetype == 2) { // 工作地點
                    // String.compareTo orders by UTF-16 code units, not by any locale's collation.
                    return lhs.WORK_PLACE_TYPE.compareTo(rhs.WORK_PLACE_TYPE);
                } else if (comparetype == 3) { // 徵才機關
                    return lhs.ORG_NAME.compareTo(rhs.ORG_NAME);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // An unparsable date or a comparetype outside 0 to 3 yields 0, treating the pair as
            // equal; Collections.sort is stable, so such pairs keep their current relative order.
            return 0;
        }
    }


}
