/*
 * Lists the job postings the user has saved, read from MainActivity.sharedpreferences, where the
 * "StoreIndexList" string holds job ids each followed by "●" and each id keys one JSON record.
 * onCreateView calls InitMyJobList to rebuild resultlist from those records, and
 * ContentViewAdapter draws each row straight from resultlist. Row actions open a detail dialog,
 * confirm and open the job's VIEW_URL in a browser, or strip the id from the index and reload the
 * list. SaveToFavorite writes the same record format and index. The static bCreated flag is true
 * from onCreate until onDestroy.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvozo.ad.AdSize;
import com.velvozo.ad.AdView;
import com.velvozo.ad.Listener.AdViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobListFragment extends Fragment {

	/**
	 * Root of the inflated layout; set in onCreateView and nulled in onDestroyView, so the view
	 * lookups in SetupAD only work between those two calls.
	 */
	View m_view;
	Button btn_back;
	TextView tv_summary;
	ListView listview;
	/**
	 * The adapter reads the outer resultlist directly, so any change to that list must be followed
	 * by notifyDataSetChanged on this adapter.
	 */
	ContentViewAdapter contentadapter=new ContentViewAdapter();
	/**
	 * Shared by InitMyJobList, FilterProcess and the row listeners; each listener's pos is an
	 * index into this list as it stands when the click happens.
	 */
	ArrayList<JOBINFO> resultlist=new ArrayList<JOBINFO>();
	LayoutInflater mLayoutInflater;
	AdView mAdView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate; onDestroy sets it back to false.
		bCreated=true;
		// Turns on the up affordance and title here; onDestroy switches these settings back.
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setTitle("我的追蹤職缺");
		actionbar.setSubtitle(null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		m_view = inflater.inflate(R.layout.myjoblistfragment, container, false);
		mLayoutInflater=inflater;
		btn_back = (Button) m_view.findViewById(R.id.btn_back);
		tv_summary = (TextView) m_view.findViewById(R.id.tv_summary);
		listview = (ListView) m_view.findViewById(R.id.listview_result);
		btn_back.setOnClickListener(new ClickListener_back());
		// Loads the saved jobs before the adapter is attached and before the summary is written,
		// so both see the full stored list.
		InitMyJobList();
		listview.setAdapter(contentadapter);
		tv_summary.setText("共有" + resultlist.size() + "筆追蹤中職缺");
		SetupAD();
		return m_view;
	}

	/**
	 * Adds an ad view to the adviewcontainer layout and centres it. The cast on the next lines
	 * holds because RelativeLayout.addView gives the child RelativeLayout layout params.
	 */
	void SetupAD(){
		mAdView = new AdView(getActivity());
		RelativeLayout relativelayout_ad = (RelativeLayout) m_view.findViewById(R.id.adviewcontainer);
		relativelayout_ad.addView(mAdView);
		RelativeLayout.LayoutParams rllp=(android.widget.RelativeLayout.LayoutParams) mAdView.getLayoutParams();
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mAdView.setLayoutParams(rllp);
		mAdView.getAd(10352, AdSize.MA320X100,true);
		mAdView.outputDebugInfo = true;
		mAdView.setOnAdViewLoaded(new AdViewListener() {
			@Override
			public void OnAdViewLoadSuccess() {
				Log.d( "Ad Response Result", "成功請求廣告" );
				// The ad is shown only after a successful load; on failure the result is only
				// logged.
				mAdView.show();
			}

			@Override
			public void OnAdViewLoadFail() {
				Log.d( "Ad Response Result", "請求廣告失敗" );
			}

			@Override
			public void OnAdViewClickToAd() {

			}

		});
	}
	/**
	 * Clears resultlist and refills it in index order. For example, "A●B●" splits into ["A","B"]
	 * because String.split drops trailing empty strings. An empty index leaves the list empty.
	 * Every one of the 22 keys read below must be present, since getString throws JSONException
	 * for a missing key.
	 */
	void InitMyJobList(){
		resultlist.clear();
		{
			String store_index_list=MainActivity.sharedpreferences.getString("StoreIndexList", "");
			if(!store_index_list.equals("")){
				String[] indexs=store_index_list.split("●");
				for(int anum=0;anum<indexs.length;anum++){
					// Each id is the preferences key of one JSON record. If a key is missing, ""
					// fails to parse. A JSONException skips that id, and the other jobs are still
					// listed.
					try {
					JSONObject recordjson=new JSONObject(MainActivity.sharedpreferences.getString(indexs[anum], ""));
					JOBINFO jobinfo=new JOBINFO();
					jobinfo.ORG_NAME=recordjson.getString("ORG_NAME");
					jobinfo.PERSON_KIND=recordjson.getString("PERSON_KIND");
					jobinfo.RANK=recordjson.getString("RANK");
					jobinfo.TITLE=recordjson.getString("TITLE");
					jobinfo.SYSNAM=recordjson.getString("SYSNAM");
					jobinfo.NUMBER_OF=recordjson.getString("NUMBER_OF");
					jobinfo.GENDER_TYPE=recordjson.getString("GENDER_TYPE");
					jobinfo.WORK_PLACE_TYPE=recordjson.getString("WORK_PLACE_TYPE");
					jobinfo.DATE_FROM=recordjson.getString("DATE_FROM");
					jobinfo.DATE_TO=recordjson.getString("DATE_TO");
					jobinfo.IS_HANDICAP=recordjson.getString("IS_HANDICAP");
					jobinfo.IS_ORIGINAL=recordjson.getString("IS_ORIGINAL");
					jobinfo.IS_LOCAL_ORIGINAL=recordjson.getString("IS_LOCAL_ORIGINAL");
					jobinfo.IS_TRANING=recordjson.getString("IS_TRANING");
					jobinfo.TYPE=recordjson.getString("TYPE");
					jobinfo.VITAE_EMAIL=recordjson.getString("VITAE_EMAIL");
					jobinfo.WORK_QUALITY=recordjson.getString("WORK_QUALITY");
					jobinfo.WORK_ITEM=recordjson.getString("WORK_ITEM");
					jobinfo.WORK_ADDRESS=recordjson.getString("WORK_ADDRESS");
					jobinfo.CONTACT_METHOD=recordjson.getString("CONTACT_METHOD");
					jobinfo.URL_LINK=recordjson.getString("URL_LINK");
					jobinfo.VIEW_URL=recordjson.getString("VIEW_URL");
					resultlist.add(jobinfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Replaces resultlist with the jobs in MainActivity.AllJobList that have SearchKey in any of
	 * the checked fields, then refreshes the adapter and summary. The list holds the same JOBINFO
	 * objects, not copies. An empty SearchKey matches every job, because contains("") is always
	 * true.
	 */
	public void FilterProcess(){
		resultlist.clear();
		for(int pos=0;pos<MainActivity.AllJobList.size();pos++){
			if(	MainActivity.AllJobList.get(pos).ORG_NAME.contains(SearchKey) ||
					MainActivity.AllJobList.get(pos).PERSON_KIND.contains(SearchKey) ||
					MainActivity.AllJobList.get(pos).TITLE.contains(SearchKey)  ||
					MainActivity.AllJobList.get(pos).WORK_PLACE_TYPE.contains(SearchKey) ||
					MainActivity.AllJobList.get(pos).PERSON_KIND.contains(SearchKey)  ||
					MainActivity.AllJobList.get(pos).ORG_NAME.contains(SearchKey)  ||
					MainActivity.AllJobList.get(pos).RANK.contains(SearchKey) ||
					MainActivity.AllJobList.get(pos).WORK_ADDRESS.contains(SearchKey) ||
					MainActivity.AllJobList.get(pos).WORK_QUALITY.contains(SearchKey)
			){
				resultlist.add(MainActivity.AllJobList.get(pos));
			}
		}
		contentadapter.notifyDataSetChanged();
		tv_summary.setText("共有" + resultlist.size() + "筆職缺");
	}

	/**
	 * Row count comes from resultlist. getItem returns the position itself, not the job.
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
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view and caches its child views in the
			// tag, so reused rows skip findViewById.
			ViewHolder viewholder = null;
			if (convertView == null) {
				viewholder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) MyJobListFragment.this
						.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.myjoblist_item, null);
				viewholder.tv_new=(TextView)convertView.findViewById(R.id.tv_new);
				viewholder.tv_finish=(TextView)convertView.findViewById(R.id.tv_finish);
				viewholder.tv_end=(TextView)convertView.findViewById(R.id.tv_end);
				viewholder.tvA0 = (TextView) convertView.findViewById(R.id.tv_word);
				viewholder.tvA1 = (TextView) convertView.findViewById(R.id.tv_type);
				viewholder.tvA2 = (TextView) convertView.findViewById(R.id.tv_desc);
				viewholder.tvA3 = (TextView)convertView.findViewById(R.id.tv_pronunication);
				viewholder.tv_org=(TextView)convertView.findViewById(R.id.tv_org);
				viewholder.btnA = (Button) convertView.findViewById( R.id.btn_translate);
				viewholder.btnB = (Button) convertView.findViewById(R.id.btn_speak);
				viewholder.btnC = (Button)convertView.findViewById(R.id.btn_fav);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.tvA0.setText( MyJobListFragment.this.resultlist.get(pos).TITLE+" ("+ resultlist.get(pos).NUMBER_OF+")");
			viewholder.tv_org.setText(MyJobListFragment.this.resultlist.get(pos).ORG_NAME);

			// Adds a bracketed prefix only when SYSNAM is non-empty, e.g. SYSNAM "X" gives "[X]
			// place - gender - type", and an empty one gives "place - gender - type".
			String SYSNAM="";
			if(!MyJobListFragment.this.resultlist.get(pos).SYSNAM.equals("")){
				SYSNAM="["+MyJobListFragment.this.resultlist.get(pos).SYSNAM+"] ";
			}
			viewholder.tvA1.setText(SYSNAM+MyJobListFragment.this.resultlist.get(pos).WORK_PLACE_TYPE+" - "+MyJobListFragment.this.resultlist.get(pos).GENDER_TYPE+
					" - "+MyJobListFragment.this.resultlist.get(pos).TYPE);

			try{
				// Dates are stored in ROC calendar form (YYYMMDD); add 1911 for the Gregorian year
				SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
				// Example: DATE_FROM "1050301" becomes "2016" + "03" + "01" = "20160301" for
				// parsing, while the displayed text keeps the stored year, "105/03/01".
				String FromYYY= Integer.toString( Integer.parseInt((String) resultlist.get(pos).DATE_FROM.subSequence(0, 3))+1911);
				String FromYY= (String) resultlist.get(pos).DATE_FROM.subSequence(0, 3);
				String FromMM= (String) resultlist.get(pos).DATE_FROM.subSequence(3, 5);
				String FromDD= (String) resultlist.get(pos).DATE_FROM.subSequence(5, 7);
				String ToYYY= Integer.toString(Integer.parseInt( (String) resultlist.get(pos).DATE_TO.subSequence(0, 3))+1911);
				String ToYY= (String) resultlist.get(pos).DATE_TO.subSequence(0, 3);
				String ToMM= (String) resultlist.get(pos).DATE_TO.subSequence(3, 5);
				String ToDD= (String) resultlist.get(pos).DATE_TO.subSequence(5, 7);
				Date D_FROM=sdf.parse(FromYYY+FromMM+FromDD);
				Date D_TO=sdf.parse(ToYYY+ToMM+ToDD);
				Date D_TODAY=new Date();
				// Shows the new badge when today is less than 6 days after the start date, and
				// also when the start is still ahead, since the difference is then negative.
				// 6*24*3600*1000 = 518,400,000 and 7*24*3600*1000 = 604,800,000 both fit in an
				// int.
				if(D_TODAY.getTime()-D_FROM.getTime()<6*24*3600*1000){
					viewholder.tv_new.setVisibility(View.VISIBLE);
				}else{
					viewholder.tv_new.setVisibility(View.GONE);
				}
				// Shows the closing-soon badge when the end date is less than 7 days away, and
				// also for end dates already past.
				if(D_TO.getTime()-D_TODAY.getTime()<7*24*3600*1000){
					viewholder.tv_finish.setVisibility(View.VISIBLE);
				}else{
					viewholder.tv_finish.setVisibility(View.GONE);
				}
				// Shows the ended badge only once a full day has passed after the end date's
				// midnight, so a job is not marked ended on its last day.
				if((D_TO.getTime()+24*3600*1000)-D_TODAY.getTime()<0){
					viewholder.tv_end.setVisibility(View.VISIBLE);
				}else{
					viewholder.tv_end.setVisibility(View.GONE);
				}
				viewholder.tvA2.setText("有效日期："+FromYY+"/"+FromMM+"/"+FromDD+" ~ "+ToYY+"/"+ToMM+"/"+ToDD);
				viewholder.tvA3.setVisibility(View.GONE);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Hidden again outside the try so the field stays hidden even when date parsing fails.
			viewholder.tvA3.setVisibility(View.GONE);

			// New listeners are made on every bind so a recycled row acts on its current position,
			// not the one it was first built for.
			viewholder.btnA.setOnClickListener(
					new OnClickListener_web(pos)
			);

			viewholder.btnC.setOnClickListener(
					new OnClickListener_remove(pos)
			);

			convertView.setOnClickListener(
					new OnClickListener_detail(pos)
			);
			return convertView;
		}

		class ViewHolder {
			TextView tvA0;
			TextView tvA1;
			TextView tvA2;
			TextView tvA3;
			TextView tvA4;

			Button btnA;
			Button btnB;
			Button btnC;
			TextView tv_org ;
			TextView tv_section ;

			RelativeLayout relativelayoutA;
			RelativeLayout relativelayoutB;
			ImageView posterA;
			ImageView posterB;

			TextView tv_new;
			TextView tv_finish;
			TextView tv_end;

		}



	}

	/**
	 * Asks for confirmation, then opens the job's VIEW_URL with ACTION_VIEW; the cancel button
	 * only closes the dialog.
	 */
	class OnClickListener_web implements View.OnClickListener{
		int pos;
		public OnClickListener_web(int mpos){
			pos=mpos;
		}
		@Override
		public void onClick(View arg0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyJobListFragment.this.getActivity());
			// Setting Dialog Title
			alertDialog.setTitle("開啟外部網路連結");
			// Setting Dialog Message
			alertDialog.setMessage("前往事求人網站觀看該職缺"+" [ "+resultlist.get(pos).ORG_NAME+"-"+resultlist.get(pos).TITLE+" ] ?");

			// Setting Positive "Yes" Button
			alertDialog.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultlist.get( pos ).VIEW_URL));
							MyJobListFragment.this.startActivity(browserIntent);
						}
					});

			// Setting Neutral "Cancel" Button
			alertDialog.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			// Showing Alert Message
			alertDialog.show();
		}
	}


	/**
	 * Stores the job as JSON under an id taken from the text after the last '=' of VIEW_URL, e.g.
	 * "...?id=123" gives "123". With no '=', lastIndexOf returns -1, so the whole URL becomes the
	 * id. The record is committed before the id goes into the index, so this method never indexes
	 * an id without a record. "wordk_id" is written but not read by InitMyJobList.
	 */
	public void SaveToFavorite(JOBINFO jobinfo){
		JSONObject recordjson=new JSONObject();
		String jobid=jobinfo.VIEW_URL.substring(jobinfo.VIEW_URL.lastIndexOf('=')+1);
		try {
			recordjson.put("wordk_id", jobid);
			recordjson.put("ORG_NAME", jobinfo.ORG_NAME);
			recordjson.put("PERSON_KIND", jobinfo.PERSON_KIND);
			recordjson.put("RANK", jobinfo.RANK);
			recordjson.put("TITLE", jobinfo.TITLE);
			recordjson.put("SYSNAM", jobinfo.SYSNAM);
			recordjson.put("NUMBER_OF", jobinfo.NUMBER_OF);
			recordjson.put("GENDER_TYPE", jobinfo.GENDER_TYPE);
			recordjson.put("WORK_PLACE_TYPE", jobinfo.WORK_PLACE_TYPE);
			recordjson.put("DATE_FROM", jobinfo.DATE_FROM);
			recordjson.put("DATE_TO", jobinfo.DATE_TO);
			recordjson.put("IS_HANDICAP", jobinfo.IS_HANDICAP);
			recordjson.put("IS_ORIGINAL", jobinfo.IS_ORIGINAL);
			recordjson.put("IS_LOCAL_ORIGINAL", jobinfo.IS_LOCAL_ORIGINAL);
			recordjson.put("IS_TRANING", jobinfo.IS_TRANING);
			recordjson.put("TYPE", jobinfo.TYPE);
			recordjson.put("VITAE_EMAIL", jobinfo.VITAE_EMAIL);
			recordjson.put("WORK_QUALITY", jobinfo.WORK_QUALITY);
			recordjson.put("WORK_ITEM", jobinfo.WORK_ITEM);
			recordjson.put("WORK_ADDRESS", jobinfo.WORK_ADDRESS);
			recordjson.put("CONTACT_METHOD", jobinfo.CONTACT_METHOD);
			recordjson.put("URL_LINK", jobinfo.URL_LINK);
			recordjson.put("VIEW_URL", jobinfo.VIEW_URL);


			// commit writes synchronously, so the following read of the index sees the stored
			// record.
			MainActivity.sharedpreferences.edit().putString(jobid,recordjson.toString()).commit();
			String orgindex_list=MainActivity.sharedpreferences.getString("StoreIndexList","");
			// The id is appended only when the index does not already hold it as a whole entry, so
			// saving the same job again adds no duplicate.
			if(!("●"+orgindex_list).contains("●"+jobid+"●")){
				// Example: for index "12●34●" and id "3", "●12●34●" has no "●3●", so the index
				// becomes "12●34●3●".
				String newindex_list=orgindex_list+jobid+"●";
				MainActivity.sharedpreferences.edit().putString("StoreIndexList",newindex_list).commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the detail dialog only while JobDetailFragment.bCreated is false, so a second tap does
	 * not stack another dialog over an open one.
	 */
	class OnClickListener_detail implements View.OnClickListener{
		int pos;
		public OnClickListener_detail(int mpos){
			pos=mpos;
		}
		@Override
		public void onClick(View arg0) {
			if(!JobDetailFragment.bCreated){
				JobDetailFragment fragment = new JobDetailFragment();
				fragment.setData(MyJobListFragment.this.resultlist.get(pos), MyJobListFragment.this.resultlist.get(pos).TITLE);
				fragment.show(MyJobListFragment.this.getActivity().getSupportFragmentManager(), "JobDetailFragment");
			}
		}
	}

	/**
	 * Converts dp to pixels, rounding half up, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public int DPPixels(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Confirms, then removes the job at pos from the saved index and rebuilds the list from
	 * preferences.
	 */
	class OnClickListener_remove implements View.OnClickListener{
		int pos;
		public OnClickListener_remove(int mpos){
			pos=mpos;
		}
		@Override
		public void onClick(View arg0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(MyJobListFragment.this.getActivity());
			alert.setTitle("事求人");
			alert.setMessage("移除該筆職缺?");
			alert.setPositiveButton("移除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Derives the id exactly as SaveToFavorite does, so it matches the
							// entry written there.
							String jobid=resultlist.get(pos).VIEW_URL.substring(resultlist.get(pos).VIEW_URL.lastIndexOf('=')+1);
							String orgindexlist=MainActivity.sharedpreferences.getString("StoreIndexList", "");
							// Only the whole entry, the id and its separator, is removed from the
							// index. The record stored under the id is left in preferences.
							orgindexlist=("●"+orgindexlist).replace("●"+jobid+"●", "●").substring(1);
							// Example: for index "12●34●" and id "12", "●12●34●" becomes "●34●",
							// and substring(1) stores "34●".
							MainActivity.sharedpreferences.edit().putString("StoreIndexList", orgindexlist).commit();

							// Reloads from preferences instead of deleting from resultlist, so the
							// list shown always matches the stored index.
							InitMyJobList();
							contentadapter.notifyDataSetChanged();
							tv_summary.setText("共有" + resultlist.size() + "筆職缺");
							Toast.makeText(getActivity(), "已移除該筆職缺", Toast.LENGTH_SHORT).show();
						    dialog.dismiss();
						}
					});

			alert.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

			alert.create().show();
		}
	}

	/**
	 * Leaves the screen by popping the activity's fragment back stack.
	 */
	public class ClickListener_back implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			MyJobListFragment.this.getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onDestroyView() {
		mAdView.releaseAd();
		listview.setAdapter(null);
		m_view=null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Undoes the action bar changes made in onCreate and clears bCreated.
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);
		bCreated=false;
		super.onDestroy();
	}
	/**
	 * Static, so it is shared by all instances and tells other code whether this screen currently
	 * exists.
	 */
	public static boolean bCreated=false;
	/**
	 * Search text for FilterProcess; the initial empty value matches every job.
	 */
	String SearchKey="";
	AsyncTask asynctask=null;
	ArrayList<CoutyAreaInfo> allcoutyarealist=new ArrayList<CoutyAreaInfo>();
	ArrayList<String> countylist= new ArrayList<String>();
	int ChosenMenuIndex=0;
	int ChosenSubMenuIndex=0;
	boolean bspinnerfirst=true;
	class CoutyAreaInfo{
		String CoutyName;
		ArrayList<String> CoutyAreas;
	}

}
