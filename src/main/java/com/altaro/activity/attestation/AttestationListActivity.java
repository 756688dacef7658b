/*
 * Shows the signed-in user's attestation records in a list and opens one record's details on tap.
 * Each onResume and each refresh click runs the init task. Its onPreExecute opens a progress
 * dialog. Its doInBackground opens a database connection, loads rows through AttestationDAO keyed
 * by the value from getMobile, and closes the connection. Its onPostExecute binds the rows to the
 * ListView with a new SimpleAdapter, sets the empty-list text, shows a toast on failure and
 * dismisses the dialog. The data field is written on the background thread and read on the UI
 * thread.
 */
package com.altaro.activity.attestation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.activity.user.UserActivity;
import com.altaro.dao.attestation.AttestationDAO;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class AttestationListActivity extends ActivityBase implements OnItemClickListener, OnClickListener {


    /**
     * SimpleAdapter pairs these keys with forName by index: the row map's value for dataName[i]
     * goes into view forName[i]. Both arrays must keep the same length and order.
     */
    private static final String[] dataName = new String[]{
        "ID","OrderID","return","get","orderTime"	
    };
    private static final int[] forName = new int[]{
        R.id.attestation_listview_id,R.id.attestation_listview_orderid,R.id.attestation_listview_returntype,
        R.id.attestation_listview_gettype,R.id.attestation_listview_ordertime    
    };
    
    /**
     * Replaced wholesale by the DAO result on each successful load rather than appended to.
     */
    private ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
    private SimpleAdapter adapter;
    private ListView list;
    private View refresh, back;
    private TextView textMsg;
    private MsgApplication msg;
    private MyProgressbar progressbar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.attestation_list);
        msg = (MsgApplication) this.getApplicationContext();
        list = (ListView) findViewById(R.id.attestation_list_listview);
        back = findViewById(R.id.attestation_list_back);
        textMsg = (TextView) findViewById(R.id.attestation_list_text);
        refresh = findViewById(R.id.attestation_list_refresh);
        list.setOnItemClickListener(this);
        back.setOnClickListener(this);
        refresh.setOnClickListener(this);

    }

    
    /**
     * Reloads on every return to the foreground, including coming back from the detail screen.
     */
    protected void onResume() {
        super.onResume();
        
        new init().execute();        
    }


    
    /**
     * 用于初始化List集合的类
     */
    private class init extends AsyncTask<Void,Integer, Integer>{
        Connection con = null;
        @Override
        protected Integer doInBackground(Void... params) {            
            try {
                con = DButil.getConnection();
                AttestationDAO dao = new AttestationDAO();
                // Runs off the UI thread; on any exception data keeps its previous value, an empty
                // list on first load.
                data = dao.findList(con,getMobile());
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            } finally{
                try {
                    if(con != null)con.close();
                } catch (Exception e2) {}
            }
            // A failed load gives 1, which onPostExecute reports; otherwise it shows data alone.
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar = new MyProgressbar(AttestationListActivity.this, "正在加载....");
            progressbar.show();
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Checks null as well as empty, so a null result from the DAO still shows the
            // no-records message instead of failing here.
            if(data == null || data.size() == 0){
                textMsg.setText("你还没有记录哦！");
            }else{
                textMsg.setText("");
            }
            // Non-null only when doInBackground caught an exception and returned 1.
            if(result != null){
                Toast.makeText(AttestationListActivity.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
            }
            // A new adapter is built on each load because data may now be a different list object
            // than the one the old adapter held.
            adapter = new SimpleAdapter(AttestationListActivity.this, data, R.layout.attestation_listview, dataName, forName);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            list.invalidate();    
            progressbar.dismiss();
        }
    }
    

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The order ID is read from the row's visible TextView, not from data at position. Text
        // that is not an integer, such as an empty string, makes Integer.parseInt throw
        // NumberFormatException.
        TextView itemId = (TextView) view.findViewById(R.id.attestation_listview_orderid);
        Intent intent = new Intent(this,AttestationDetailedActivity.class);
        intent.putExtra("id", Integer.parseInt(itemId.getText().toString()));
        this.startActivity(intent);
    }


    
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.attestation_list_back:
            this.finish();
            break;
        case R.id.attestation_list_refresh:{
            new init().execute();
            break;
        }

        }
    }

    /**
     * Runs inside doInBackground. For a personal account ("isPerson" true) it returns the member's
     * mobile, otherwise the ERC code. If the session store or its "isPerson" entry is missing, it
     * starts UserActivity and returns the empty string. A "userInfo" entry of the wrong type
     * throws ClassCastException, which the task's catch turns into result 1.
     */
    private String getMobile(){
        String mobile = "";
        if(msg != null && msg.getMsg("isPerson") != null){
            
                if((Boolean) msg.getMsg("isPerson")){
                    UAMemberInfo member = (UAMemberInfo)msg.getMsg("userInfo");
                    mobile = member.getMobile();
                }else{
                    UAERCUserInfo erc = (UAERCUserInfo)msg.getMsg("userInfo");
                    mobile = erc.getErcCode();
                }     
        }else{
            this.startActivity(new Intent(this,UserActivity.class)); 
            this.msg = (MsgApplication) this.getApplicationContext();
        }
        return mobile;
    }
}
