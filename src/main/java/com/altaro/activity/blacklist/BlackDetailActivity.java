/*
 * Shows a renter's blacklist check as a four-group expandable list. The groups are basic info,
 * verification, credit and current rental. Name, ID card and mobile come from the starting Intent.
 * The blacklist record, the status/case map and the rental times come from static fields the
 * caller fills before starting this activity. init turns all of these into the child string table,
 * and the inner adapter serves it one new TextView per row.
 */
package com.altaro.activity.blacklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.zuchezushou.R;
import com.altaro.activity.base.ActivityBase;
import com.altaro.entity.RentTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlackDetailActivity extends ActivityBase implements OnClickListener {

    private ExpandableListView elist;
    private View back;

    /**
     * Null or empty means not blacklisted. Otherwise it must hold "RecordContent", a
     * comma-separated list of reason codes, and "Remark".
     */
    public static HashMap<String,String> data = null;
    
    /**
     * Read for the keys "Performance" and "CaseDuty". Null or empty shows the no-ID-entered status
     * instead.
     */
    public static  HashMap<String,String> brokenMap = new HashMap<String,String>();
    
    /**
     * Only the first element's start and stop times are shown.
     */
    public static List<RentTime> renttimes;
    
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    private String name = "", mobile = "" , idCard = "";
    /* 
     * 入黑名单的原因，编号从1开始按顺序对应
     */  
    private static final String black[] = new String[]{
        "超出约定租赁期后不归还",    
        "还车后拖欠租金",
        "租赁期内发生严重交通事故",
        "续租期内有意欠交押金",
        "非法将租赁车辆进行抵押",
        "将车开出约定范围后不主动归还",
        "提供虚假证件信息",
        "发生两次以上恶意下单",
        "租赁期内发生三次以上违章",
        "租赁期内车辆发生一次一般交通事故",
        "造成车内设施损坏",
        "其他"    
    };
    
    /**
     * Group titles. child must have one row array per group, in the same order.
     */
    private String[] group = new String[] { "基本信息", "验证信息", "征信信息", "在租记录 "};
    private String[][] child;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.blacklist_detail);
        this.init();
    }

    private void init() {        
        back = this.findViewById(R.id.blacklist_detail_back);
        elist = (ExpandableListView) this.findViewById(R.id.blacklist_detail_expandablelistview);
        back.setOnClickListener(this);
       
        Intent intent = this.getIntent();
        name = intent.getStringExtra("name");
        // The extra key is "idCord" exactly, so the sender must use this spelling.
        idCard = intent.getStringExtra("idCord");
        mobile = intent.getStringExtra("mobile");
        // "暂无信息" is the default shown for any value that is absent.
        String brokenStatus, brokenMsg, startTime = "暂无信息", returnTime = "暂无信息";
       
        if(brokenMap == null || brokenMap.size() == 0){
            brokenStatus = "未输入身份证信息，无法查询数据";
            brokenMsg = "暂无信息";
        }else{
            brokenStatus = brokenMap.get("Performance");
            brokenMsg = brokenMap.get("CaseDuty");
        }
        
        // An empty or missing list leaves both times at their defaults.
        if(renttimes == null || renttimes.size() == 0){
        }else{
            startTime = renttimes.get(0).getStarttime();
            returnTime = renttimes.get(0).getStoptime();
            // Empty strings are treated like null and replaced by the default.
            if(startTime == null || startTime.equals("")) startTime = "暂无信息";
            if(returnTime == null || returnTime.equals(""))returnTime = "暂无信息";
        }
        
        /** 如果在黑名单中，那么将其还原成文字状态显示  */
        if(data != null && data.size() != 0){
            //原因为逗号分隔的编号，逐个转换成对应的文字
            String[] rcs = data.get("RecordContent").split(",");
            String RecordContent = "";
            for(int j = 0; j < rcs.length; j++){
                // Each code maps to black[code - 1], so valid codes are 1 to 12. For "3,11" this
                // yields "\n租赁期内发生严重交通事故\n造成车内设施损坏". A code outside 1 to 12 throws
                // ArrayIndexOutOfBoundsException, and a non-numeric code, including one with a
                // space such as " 11", throws NumberFormatException.
                RecordContent += "\n" + black[Integer.parseInt(rcs[j]) - 1];
            }
            // When blacklisted, the verification group has three rows: status, remark and reasons.
            // Otherwise it has only the status row.
            child = new String[][] {{"姓名:" + name,"身份证:" + idCard,"手机号:" + mobile},
                                    {"状态:在黑名单中","备注:" + data.get("Remark"),"入黑名单的原因:" + RecordContent}, 
                                    {"执行状态:" + brokenStatus,"案情及义务:" + brokenMsg},
                                    {"起租时间:" + startTime,"还车时间:" + returnTime}};
        }else{
            child = new String[][] {{"姓名:" + name,"身份证:" + idCard,"手机号:" + mobile},
                                    {"状态:没有在黑名单中"}, 
                                    {"执行状态:" + brokenStatus,"案情及义务:" + brokenMsg},
                                    {"起租时间:" + startTime,"还车时间:" + returnTime}};
        }
        
        elist.setAdapter(new ExpandableListAdapter());
    }

    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        public int getGroupCount() {
            return group.length;
        }

        public int getChildrenCount(int groupPosition) {
            // Row counts differ per group and are read from child, so child must be built before
            // the adapter is set.
            return child[groupPosition].length;
        }

        public Object getGroup(int groupPosition) {
            return group[groupPosition];
        }

        public Object getChild(int groupPosition, int childPosition) {
            return child[groupPosition][childPosition];
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions. This holds because group and child do not change after init.
         */
        public boolean hasStableIds() {
            return true;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textVeiw = getView();
            textVeiw.setText(getGroup(groupPosition).toString());
            return textVeiw;
        }

        /**
         * Builds a fresh TextView on every call and ignores convertView, so no recycled view state
         * needs resetting. The height of 64 and the left padding of 60 are in pixels.
         */
        private TextView getView() {
            AbsListView.LayoutParams layout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);
            TextView tv = new TextView(BlackDetailActivity.this);
            tv.setLayoutParams(layout);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv.setPadding(60, 0, 0, 0);
            return tv;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            TextView textVeiw = getView();
            // The cyan background sets child rows apart from the plain group headers.
            textVeiw.setBackgroundColor(Color.CYAN);
            textVeiw.setText(getChild(groupPosition, childPosition).toString());
            return textVeiw;
        }

        /**
         * Rows are display-only and cannot be selected.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.blacklist_detail_back:
            this.finish();
            break;
        }
    }

}
