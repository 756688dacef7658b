/*
 * Lets the user pick one of their orders and hands its ID back to AttestationActivity. onCreate
 * resolves the account identifier from the application's session store into the mobile field. Each
 * onResume runs getOrder, which queries OrderFromDAO with that identifier on a background thread
 * and binds the rows to the ListView on the UI thread. Tapping a row writes its ApplyID into
 * AttestationActivity's static orderNo view and finishes. Because the row list is static, it
 * outlives any one instance of this activity.
 */
package com.altaro.activity.attestation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.dao.orderForm.OrderFromDAO;
import com.altaro.entity.UAERCUserInfo;
import com.altaro.entity.UAMemberInfo;
import com.altaro.util.application.MsgApplication;
import com.altaro.util.db.DButil;
import com.altaro.util.progressber.MyProgressbar;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderListActivity extends ActivityBase implements OnClickListener, OnItemClickListener {
    private ImageView back;
    private ListView listView;
    private Connection con;
    private String mobile;
    /**
     * Static, so it is shared by every instance and a failed load shows whatever an earlier load
     * left here.
     */
    private static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter adapter;
    private TextView noData;
    private MyProgressbar progressbar;
    private MsgApplication msg;
    
    /**
     * Paired by index with viewName, eight entries each. SimpleAdapter copies each row map's value
     * for dataName[i] into view viewName[i].
     */
    private String[] dataName = new String[] { "ApplyTime", "IsOLinePay", "OnLinePay", "ExpectLeaseTime",
            "ExpectReturnTime", "ForwardAddress", "ApplyID","IsDelete" , };
    private int[] viewName = new int[] { R.id.order_list_view_applytime, R.id.order_list_view_isolinepay,
            R.id.order_list_view_onlinepay, R.id.order_list_view_expectleasetime, R.id.order_list_view_expectreturntime,
            R.id.order_list_view_forwardaddress, R.id.order_list_view_applyid,R.id.order_list_view_isdelete};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.order_from);
        back = (ImageView) this.findViewById(R.id.order_from_back);
        listView = (ListView) this.findViewById(R.id.order_reported_accident_listview);
        noData = (TextView) this.findViewById(R.id.order_from_nodata);
        msg = (MsgApplication) this.getApplicationContext();
        // Must run before getOrder, which reads mobile. onCreate always precedes onResume, so the
        // order holds.
        this.getMobile();
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.order_from_back:
            back.setImageResource(R.drawable.title_back_2);
            this.finish();
            break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        TextView applyid = (TextView)view.findViewById(R.id.order_list_view_applyid);
        String orderId = applyid.getText().toString();
        // Passes the choice back by writing straight into AttestationActivity's static orderNo
        // view. That field must already hold a view for this line to work.
        AttestationActivity.orderNo.setText(orderId);
        this.finish();
    }

    private void getMobile(){
        // Unboxes without a null check, so a missing "isPerson" entry throws NullPointerException
        // in onCreate.
        boolean isPerson = (Boolean) msg.getMsg("isPerson");
        if(isPerson){
            UAMemberInfo member = (UAMemberInfo)msg.getMsg("userInfo");
            mobile = member.getMobile();
        }else{
            UAERCUserInfo erc = (UAERCUserInfo)msg.getMsg("userInfo");
            mobile = erc.getErcCode();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        new getOrder().execute();
    }

    private class getOrder extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar = new MyProgressbar(OrderListActivity.this, "正在加载......");
            progressbar.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (list == null || list.size() == 0 || list.isEmpty()) {
                noData.setText("您还没有订单哦!");
            } else {
                noData.setText("");
            }
            if (result != null) {
                Toast.makeText(OrderListActivity.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
            }
            adapter = new SimpleAdapter(OrderListActivity.this, list, R.layout.order_list_view, dataName, viewName);
            listView.setAdapter(adapter);
            listView.invalidate();
            adapter.notifyDataSetChanged();
            progressbar.dismiss();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A failed query leaves the earlier list in place and gives 1, which onPostExecute
            // reports; the connection is closed in every case.
            try {
                con = DButil.getConnection();
                OrderFromDAO dao = new OrderFromDAO();
                // Re-reads the same flag getMobile used, so a personal account is queried by
                // mobile and any other by the ERC code held in mobile.
                boolean isPerson = (Boolean)msg.getMsg("isPerson");
                if(isPerson){
                    list = dao.findAll(con, mobile);
                }else{
                    list = dao.findAllByErcCode(con, mobile);
                }
            } catch (Exception e) {
                return 1;
            } finally {
                try {
                    if (con != null) con.close();
                } catch (Exception e2) {}
            }
            return null;
        }
    }

}
