package com.sellato.govjob;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Launcher activity: hosts the screens in R.id.container, starting with the home screen, and
 * downloads the job feed into AllJobList.
 */
public class MainActivity extends FragmentActivity {
    public static SharedPreferences sharedpreferences;
    /** Every job of the feed. The job bank filters a copy of it. */
    public static ArrayList<JOBINFO> AllJobList = new ArrayList<>();
    /** Set once AllJobList holds the feed, downloaded or cached. */
    public static boolean bDataFetched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomePageFragment()).commit();
        }
        // The feed address is a setting; its default sits in the string resources.
        new JobListTask().execute(sharedpreferences.getString("joblist_url", getString(R.string.joblist_url)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The job bank and my jobs turn on the up arrow, which leads back to the home screen.
        if (item.getItemId() == android.R.id.home) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the feed. A feed that parses is cached with its time; otherwise the cached feed,
     * if any, is used.
     */
    class JobListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try (InputStream in = new URL(params[0]).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String feed) {
            ArrayList<JOBINFO> jobs = ParseJobList(feed);
            if (jobs != null) {
                long now = System.currentTimeMillis();
                sharedpreferences.edit().putString("cached_joblist", feed).putLong("cached_joblist_timestamp", now).commit();
                if (HomePageFragment.tv_lastupdate != null) {
                    HomePageFragment.tv_lastupdate.setText("上次資料更新時間：" + new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date(now)));
                }
            } else {
                jobs = ParseJobList(sharedpreferences.getString("cached_joblist", null));
            }
            if (jobs != null) {
                AllJobList = jobs;
                bDataFetched = true;
            }
        }
    }

    /**
     * Reads a JSON array of jobs keyed by the JOBINFO field names. Returns null for no feed or one
     * that does not parse.
     */
    static ArrayList<JOBINFO> ParseJobList(String feed) {
        if (feed == null) {
            return null;
        }
        try {
            JSONArray records = new JSONArray(feed);
            ArrayList<JOBINFO> jobs = new ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                JOBINFO jobinfo = new JOBINFO();
                for (Field field : JOBINFO.class.getDeclaredFields()) {
                    field.set(jobinfo, record.optString(field.getName(), ""));
                }
                jobs.add(jobinfo);
            }
            return jobs;
        } catch (JSONException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }
}
