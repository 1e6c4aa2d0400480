/*
 * Shows a child's tests on three tabs (finished results, latest, and overdue), each a
 * pull-to-refresh list filled page by page through TestpaperMgr. The first selection of a tab, or
 * a pull on a list, starts an AsyncTask. The results tab has its own task field, while the latest
 * and overdue lists share one, so only one of those two loads at a time. Each task's
 * onPostExecuteMethod turns the date-keyed map it receives into sorted item beans, replacing the
 * list on page 1 or merging into it on later pages, then clears its task field so another request
 * can start. A progress dialog shared by both tasks appears for non-pull loads and is closed by
 * the task or by a 30-second timeout watcher.
 */
package com.yt.function.activity.Homework;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.megait.lib.pulltorefresh.PullToRefreshBase;
import com.megait.lib.pulltorefresh.PullToRefreshListView;
import com.normevo.common.base.BaseActivity;
import com.normevo.common.base.ResultRetCode;
import com.normevo.common.base.RetCode;
import com.normevo.common.moudle.BaseAsyncTask;
import com.normevo.common.utils.CacheUtil;
import com.yt.function.adapter.TestOuterAdapter;
import com.yt.function.adapter.TestResultOuterAdapter;
import com.yt.function.comparator.TestComparator;
import com.yt.function.comparator.TestResultComparator;
import com.yt.function.form.TestExampaperBean;
import com.yt.function.form.TestItemBean;
import com.yt.function.form.TestPaperResultBean;
import com.yt.function.form.TestResultItemBean;
import com.yt.function.mgr.TestpaperMgr;
import com.yt.function.mgr.imple.TestpaperMgrImple;
import com.yt.function.view.TopActionBar;
import com.yt.user.form.ChildInfoBean;
import com.yt.user.form.UserInfoBean;
import com.yt.ustudy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * initListener registers this activity as the listener for the TabHost and for all three lists, so
 * onTabChanged routes by tab tag and onRefresh routes by list identity.
 */
public class TestPaperActivity extends BaseActivity implements TabHost.OnTabChangeListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Set in initView before it calls initTabHost, which uses it to inflate the three tab
     * indicators.
     */
    private LayoutInflater layoutInflater = null;

    /**
     * Non-null while a results load is running. Another results request is dropped until
     * onPostExecuteMethod or the timeout handler sets this back to null.
     */
    private GetTestPaperResultAsynTask getTestPaperResultAsynTask;
    /**
     * Shared by the "最新" and "逾期" lists, so a request for one list is not started while the other
     * list's load is running.
     */
    private GetTestPaperAsynTask getTestPaperAsynTask;
    private TopActionBar topAction;
    private TabHost tabHost;
    /**
     * Empty-state texts for the results, latest and overdue tabs, in that order. Each one is shown
     * in place of its list when that list's map is empty.
     */
    private TextView no_test1, no_test2, no_test3;
    private PullToRefreshListView testList;
    private PullToRefreshListView newTestList;
    private PullToRefreshListView overdueTestList;

    private TestResultOuterAdapter testResultOuterAdapter;
    private TestOuterAdapter testOuterAdapter;
    private TestOuterAdapter overdueTestOuterAdapter;

    /**
     * Date key to list of beans for the results, latest and overdue lists. A page-1 load replaces
     * the map, and later pages merge into it.
     */
    private Map<String, Object> homeworkMap0 = new HashMap<String, Object>();
    private Map<String, Object> homeworkMap1 = new HashMap<String, Object>();
    private Map<String, Object> homeworkMap2 = new HashMap<String, Object>();

    /**
     * 1-based page numbers last requested for each list. A footer pull increments one before the
     * request, and a failed load steps it back, but never below 1.
     */
    private int nowPage1 = 0;
    private int nowPage2 = 0;
    private int nowPage3 = 0;
    /**
     * Total page counts, parsed from the response description on each successful load and reset to
     * 0 when a page-1 request is made.
     */
    private int totalPageSize1 = 0;
    private int totalPageSize2 = 0;
    private int totalPageSize3 = 0;

    /**
     * Session and child data come from CacheUtil in initData and are read by both tasks'
     * background calls.
     */
    private UserInfoBean userInfoBean;
    private TestpaperMgr testpaperMgr;
    private int childID;
    private int classID;
    private ChildInfoBean childInfo;
    private TestPaperActivity thisActivity;

    /**
     * False for the first load and for tab-driven loads, which show the progress dialog. onRefresh
     * sets it true so a pull shows only the list's own indicator, and it stays true until the next
     * tab change.
     */
    private boolean flag = false;

    /**
     * Each counter goes from 0 to 1 on the first selection of its tab, so later selections switch
     * tabs without reloading.
     */
    private int count1 = 0;
    private int count2 = 0;
    private int count3 = 0;

    /**
     * The list last requested: 1 is the "最新" list, 2 is the "逾期" list. 0 is used for the results
     * tab. GetTestPaperAsynTask fills the list it was started for and, when it finishes, starts
     * the other list if its request was dropped meanwhile.
     */
    private int timeType;

    /**
     * One dialog shared by both tasks. onPreExecuteMethod only creates it when it is null, and
     * whichever task finishes or times out first dismisses and clears it.
     */
    private ProgressDialog mDialog;
    /**
     * Built with the activity on the main thread, so its messages run where views and toasts may
     * be touched. Only code 0x1001, sent by the timeout watcher threads, is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Both task fields are cleared, not only the late one, so new requests for any
                // list can start. The slow task may still finish later and run its own
                // onPostExecuteMethod.
                case 0x1001:
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                    getTestPaperResultAsynTask = null;
                    getTestPaperAsynTask = null;
                    Toast.makeText(context, "网络连接超时！请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, which looks up views. initView must come
        // before initData, which writes into topAction. initListener runs once the views exist.
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initView();
        initData();
        initListener();
        // The results tab is shown first, so its page 1 loads here. count1 stays 0, so coming back
        // to that tab later through onTabChanged loads page 1 again.
        nowPage1 = 1;
        initTestPaperResultAsynTask(0, nowPage1);
    }

    @Override
    public int initLayout() {
        return R.layout.test_paper;
    }

    @Override
    public void initData() {
        thisActivity = this;
        testpaperMgr = new TestpaperMgrImple(thisActivity);
        topAction.setText(thisActivity, R.string.testpaper);
        topAction.setParent(thisActivity);
        // Expects "nowChild" and "userInfoBean" to be cached before this screen opens. childID and
        // classID taken from the child are passed to every request.
        childInfo = (ChildInfoBean) CacheUtil.getAttrubute("nowChild");
        Log.i("login", "测验：" + childInfo.getZhName());
        childID = childInfo.getUserId();
        classID = childInfo.getClassId();
        userInfoBean = (UserInfoBean) CacheUtil.getAttrubute("userInfoBean");
    }

    @Override
    public void initView() {
        layoutInflater = LayoutInflater.from(this);
        topAction = (TopActionBar) findViewById(R.id.top_action_test_paper);
        tabHost = (TabHost) findViewById(R.id.tab_host_test_paper);
        initTabHost();
        testList = (PullToRefreshListView) findViewById(R.id.test_paper_complete);
        newTestList = (PullToRefreshListView) findViewById(R.id.test_paper_new);
        overdueTestList = (PullToRefreshListView) findViewById(R.id.test_paper_overdue);
        no_test1 = (TextView) findViewById(R.id.text_test_paper1);
        no_test2 = (TextView) findViewById(R.id.text_test_paper2);
        no_test3 = (TextView) findViewById(R.id.text_test_paper3);
    }

    private void initTabHost() {
        // Each tab inflates its own copy of tab_top and sets its label. The textView variable is
        // reused for all three labels.
        RelativeLayout completeTab = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
        TextView textView = (TextView) completeTab.findViewById(R.id.tab_text);
        textView.setText("已完成");
        RelativeLayout newTab = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
        textView = (TextView) newTab.findViewById(R.id.tab_text);
        textView.setText("最新");
        RelativeLayout overdueTab = (RelativeLayout) layoutInflater.inflate(R.layout.tab_top, null);
        textView = (TextView) overdueTab.findViewById(R.id.tab_text);
        textView.setText("逾期");
        // setup() is required before addTab on a TabHost obtained by findViewById. The tags given
        // here are the strings onTabChanged compares against.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("tab_test_paper1").setIndicator(completeTab)
                .setContent(R.id.tab_test_paper1));
        tabHost.addTab(tabHost.newTabSpec("tab_test_paper2").setIndicator(newTab)
                .setContent(R.id.tab_test_paper2));
        tabHost.addTab(tabHost.newTabSpec("tab_test_paper3").setIndicator(overdueTab)
                .setContent(R.id.tab_test_paper3));
    }

    private void initListener() {
        tabHost.setOnTabChangedListener(this);
        testList.setOnRefreshListener(this);
        newTestList.setOnRefreshListener(this);
        overdueTestList.setOnRefreshListener(this);
    }

    /**
     * Records type 0 even when the request is dropped, so a list task finishing afterwards does
     * not start another list load. The results task takes only the page as its parameter.
     */
    private void initTestPaperResultAsynTask(int type, int nowPage) {
        timeType = type;
        if (null == getTestPaperResultAsynTask) {
            getTestPaperResultAsynTask = new GetTestPaperResultAsynTask();
            getTestPaperResultAsynTask.execute(nowPage + "");
        }
    }

    /**
     * Records the type before the null check. While the other list's load is running, this request
     * is dropped, but timeType remembers it and the running task's finally block starts it. For
     * example, "最新" page 1 is loading when the user opens "逾期": timeType becomes 2, nothing
     * starts, and when the first task ends it calls initTestPaperAsynTask(2, nowPage3).
     */
    private void initTestPaperAsynTask(int type, int nowPage) {
        timeType = type;
        if (null == getTestPaperAsynTask) {
            getTestPaperAsynTask = new GetTestPaperAsynTask();
            getTestPaperAsynTask.execute(type + "", nowPage + "");
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Clearing flag makes the load started here show the progress dialog.
        flag = false;
        if (tabId.equals("tab_test_paper1")) {
            if (count1 == 0) {
                count1++;
                nowPage1 = 1;
                totalPageSize1 = 0;
                initTestPaperResultAsynTask(0, nowPage1);
            }
        } else if (tabId.equals("tab_test_paper2")) {
            if (count2 == 0) {
                count2++;
                nowPage2 = 1;
                totalPageSize2 = 0;
                initTestPaperAsynTask(1, nowPage2);
            }
        } else if (tabId.equals("tab_test_paper3")) {
            if (count3 == 0) {
                count3++;
                nowPage3 = 1;
                totalPageSize3 = 0;
                initTestPaperAsynTask(2, nowPage3);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set before any task starts, so onPreExecuteMethod skips the dialog for pulls.
        flag = true;
        if (refreshView == testList) {
            // The header pull reloads from page 1. The footer pull asks for the next page, which
            // is merged into what is already shown. A pull while the list's load is running is
            // dropped and leaves the page as is.
            if (null != getTestPaperResultAsynTask) {
                testList.onRefreshComplete();
                return;
            }
            if (testList.isHeaderShown()) {
                nowPage1 = 1;
                totalPageSize1 = 0;
                initTestPaperResultAsynTask(0, nowPage1);
            } else if (testList.isFooterShown()) {
                // For example, nowPage1 becomes 2 on the first footer pull. If that load fails it
                // goes back to 1, so the next footer pull asks for page 2 again.
                nowPage1++;
                initTestPaperResultAsynTask(0, nowPage1);
            }
        } else if (refreshView == newTestList) {
            // Checks the shared task field, so a pull here is also dropped while the "逾期" list is
            // loading.
            if (null != getTestPaperAsynTask) {
                newTestList.onRefreshComplete();
                return;
            }
            if (newTestList.isHeaderShown()) {
                nowPage2 = 1;
                totalPageSize2 = 0;
                initTestPaperAsynTask(1, nowPage2);
            } else if (newTestList.isFooterShown()) {
                nowPage2++;
                initTestPaperAsynTask(1, nowPage2);
            }
        } else if (refreshView == overdueTestList) {
            // Dropped likewise while the "最新" list is loading, since both lists use
            // getTestPaperAsynTask.
            if (null != getTestPaperAsynTask) {
                overdueTestList.onRefreshComplete();
                return;
            }
            if (overdueTestList.isHeaderShown()) {
                nowPage3 = 1;
                totalPageSize3 = 0;
                initTestPaperAsynTask(2, nowPage3);
            } else if (overdueTestList.isFooterShown()) {
                nowPage3++;
                initTestPaperAsynTask(2, nowPage3);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing. Every other key keeps the default handling,
        // such as back.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    class GetTestPaperAsynTask extends BaseAsyncTask {
        /**
         * Starts as an empty ResultRetCode. If the background call throws, this object is what
         * onPostExecuteMethod receives.
         */
        RetCode retCode = new ResultRetCode();
        // The list this task was started for: 1 "最新", 2 "逾期".
        int type = timeType;

        @Override
        public RetCode doInBackgroundMethod(String... params) {
            try {
                // params[0] is the list type and params[1] is the page, as passed by
                // initTestPaperAsynTask, with a fixed 10 and the cached session id.
                retCode = testpaperMgr.getTestPaperList(childID, classID, Integer.parseInt(params[0]),
                        Integer.parseInt(params[1]), 10, userInfoBean.getSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("login", "获取测试列表出错啦！！！");
            }
            return retCode;
        }

        @Override
        public void onPostExecuteMethod(RetCode retCode) {
            try {
                // On code 0, getObj holds the date-keyed map and getRetDesc holds the total page
                // count as text. Otherwise getRetDesc is shown to the user as the message.
                if (retCode.getRetCode() == 0) {
                    Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode).getObj();
                    Map<String, Object> paramMap_new = new HashMap<String, Object>();
                    List<TestItemBean> homeworkItems = null;
                    if (type == 1) { // newTestList
                        // A non-numeric description throws NumberFormatException, which the catch
                        // below handles by stepping the page back.
                        totalPageSize2 = Integer.parseInt(retCode.getRetDesc());
                        if (nowPage2 == 1) {
                            homeworkMap1 = paramMap_temp;
                            homeworkItems = new ArrayList<TestItemBean>();
                            // Builds one TestItemBean per date key in HashMap order, which is
                            // undefined, so the comparator sort below sets the displayed order.
                            for (String date : homeworkMap1.keySet()) {
                                List<TestExampaperBean> homeworkListTemp = (List<TestExampaperBean>) homeworkMap1
                                        .get(date);
                                TestItemBean homeworkItem = new TestItemBean();
                                homeworkItem.setDate(date);
                                homeworkItem.setTestExampaperList(homeworkListTemp);
                                homeworkItems.add(homeworkItem);
                            }
                            Collections.sort(homeworkItems, TestComparator.comparator);
                            // testOuterAdapter is the "最新" list's; the "逾期" list has
                            // overdueTestOuterAdapter. Later pages update the list's own adapter.
                            testOuterAdapter = new TestOuterAdapter(thisActivity, type);
                            testOuterAdapter.setDataSource(homeworkItems);
                            newTestList.setAdapter(testOuterAdapter);
                        } else if (nowPage2 > 1) {
                            // paramMap_new refers to the stored map itself, so the merge edits
                            // homeworkMap1 in place and appends to its existing lists. For
                            // example, stored {"d1":[a]} plus page 2 {"d1":[b],"d2":[c]} gives
                            // {"d1":[a,b],"d2":[c]}.
                            paramMap_new = homeworkMap1;
                            for (String date : paramMap_temp.keySet()) {
                                List<TestExampaperBean> homeworkListTemp = (List<TestExampaperBean>) paramMap_temp
                                        .get(date);
                                if (paramMap_new.containsKey(date)) {
                                    List<TestExampaperBean> homeworkListNew = (List<TestExampaperBean>) paramMap_new
                                            .get(date);
                                    homeworkListNew.addAll(homeworkListTemp);
                                    paramMap_new.put(date, homeworkListNew);
                                } else {
                                    paramMap_new.put(date, homeworkListTemp);
                                }
                            }
                            homeworkMap1 = paramMap_new;
                            homeworkItems = new ArrayList<TestItemBean>();
                            for (String date : homeworkMap1.keySet()) {
                                List<TestExampaperBean> homeworkListTemp = (List<TestExampaperBean>) homeworkMap1
                                        .get(date);
                                TestItemBean homeworkItem = new TestItemBean();
                                homeworkItem.setDate(date);
                                homeworkItem.setTestExampaperList(homeworkListTemp);
                                homeworkItems.add(homeworkItem);
                            }
                            Collections.sort(homeworkItems, TestComparator.comparator);
                            // The adapter from the page-1 load gets the rebuilt, re-sorted item
                            // list and is told to redraw instead of being replaced.
                            testOuterAdapter.setDataSource(homeworkItems);
                            testOuterAdapter.notifyDataSetChanged();
                        }
                        // Checked after either branch, so an empty page 1 hides the list and shows
                        // the empty text, and a later non-empty load reverses that.
                        if (0 == homeworkMap1.size()) {
                            no_test2.setVisibility(View.VISIBLE);
                            newTestList.setVisibility(View.GONE);
                        } else {
                            no_test2.setVisibility(View.GONE);
                            newTestList.setVisibility(View.VISIBLE);
                        }
                    } else if (type == 2) { // overdueTestList
                        // Same flow as the "最新" branch, applied to homeworkMap2, nowPage3 and
                        // overdueTestOuterAdapter.
                        totalPageSize3 = Integer.parseInt(retCode.getRetDesc());
                        if (nowPage3 == 1) {
                            homeworkMap2 = paramMap_temp;
                            homeworkItems = new ArrayList<TestItemBean>();
                            for (String date : homeworkMap2.keySet()) {
                                List<TestExampaperBean> homeworkListTemp = (List<TestExampaperBean>) homeworkMap2
                                        .get(date);
                                TestItemBean homeworkItem = new TestItemBean();
                                homeworkItem.setDate(date);
                                homeworkItem.setTestExampaperList(homeworkListTemp);
                                homeworkItems.add(homeworkItem);
                            }
                            Collections.sort(homeworkItems, TestComparator.comparator);
                            overdueTestOuterAdapter = new TestOuterAdapter(thisActivity, type);
                            overdueTestOuterAdapter.setDataSource(homeworkItems);
                            overdueTestList.setAdapter(overdueTestOuterAdapter);
                        } else if (nowPage3 > 1) {
                            // Merges in place into homeworkMap2, appending to dates already shown
                            // and adding new dates.
                            paramMap_new = homeworkMap2;
                            for (String date : paramMap_temp.keySet()) {
                                List<TestExampaperBean> homeworkListTemp = (List<TestExampaperBean>) paramMap_temp
                                        .get(date);
                                if (paramMap_new.containsKey(date)) {
                                    List<TestExampaperBean> homeworkListNew = (List<TestExampaperBean>) paramMap_new
                                            .get(date);
                                    homeworkListNew.addAll(homeworkListTemp);
                                    paramMap_new.put(date, homeworkListNew);
                                } else {
                                    paramMap_new.put(date, homeworkListTemp);
                                }
                            }
                            homeworkMap2 = paramMap_new;
                            homeworkItems = new ArrayList<TestItemBean>();
                            for (String date : homeworkMap2.keySet()) {
                                List<TestExampaperBean> homeworkListTemp = (List<TestExampaperBean>) homeworkMap2
                                        .get(date);
                                TestItemBean homeworkItem = new TestItemBean();
                                homeworkItem.setDate(date);
                                homeworkItem.setTestExampaperList(homeworkListTemp);
                                homeworkItems.add(homeworkItem);
                            }
                            Collections.sort(homeworkItems, TestComparator.comparator);
                            overdueTestOuterAdapter.setDataSource(homeworkItems);
                            overdueTestOuterAdapter.notifyDataSetChanged();
                        }
                        if (0 == homeworkMap2.size()) {
                            no_test3.setVisibility(View.VISIBLE);
                            overdueTestList.setVisibility(View.GONE);
                        } else {
                            no_test3.setVisibility(View.GONE);
                            overdueTestList.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A failed later page moves the page counter back, so the next footer pull
                    // retries the same page.
                    Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
                    if (type == 1 && nowPage2 > 1) nowPage2--;
                    if (type == 2 && nowPage3 > 1) nowPage3--;
                }
            } catch (Exception e) {
                // Catches cast errors, number parsing errors and a null map in the response, and
                // rolls the page back the same way.
                e.printStackTrace();
                Log.i("login", "获取测试列表失败啦！！！");
                if (type == 1 && nowPage2 > 1) nowPage2--;
                if (type == 2 && nowPage3 > 1) nowPage3--;
            } finally {
                // Runs on success and on failure, so the dialog is always closed, the pull
                // indicator ended and the task field cleared for the next request.
                if (null != mDialog) {
                    mDialog.dismiss();
                }
                mDialog = null;
                getTestPaperAsynTask = null;
                (type == 1 ? newTestList : overdueTestList).onRefreshComplete();
                // The other list's request, dropped while this task ran, is started now (unless the screen
                // is closing).
                if (!isFinishing() && timeType != 0 && timeType != type) {
                    initTestPaperAsynTask(timeType, timeType == 1 ? nowPage2 : nowPage3);
                }
            }
        }

        @Override
        public void onPreExecuteMethod() {
            // Only non-pull loads show the dialog, and only when none is open. If another task
            // already opened it, no watcher is started for this task.
            if (!flag) {
                if (null == mDialog) {
                    mDialog = ProgressDialog.show(context, "温馨提示：", "正在获取测试列表...",
                            true);
                    mDialog.show();
                    // The watcher blocks on this task's result for up to 30 seconds on its own
                    // thread. Interrupts and execution errors are ignored, and only a timeout
                    // posts 0x1001 to the handler.
                    new Thread() {
                        public void run() {
                            try {
                                GetTestPaperAsynTask.this.get(30, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                            } catch (TimeoutException e) {
                                handler.sendEmptyMessage(0x1001);
                            }
                        }
                    }.start();
                }
            }
        }
    }

    class GetTestPaperResultAsynTask extends BaseAsyncTask {
        /**
         * Same default as in GetTestPaperAsynTask: if the background call throws, this empty
         * ResultRetCode is returned.
         */
        RetCode retCode = new ResultRetCode();

        @Override
        public RetCode doInBackgroundMethod(String... params) {
            try {
                // params[0] is the page. The request uses only the child id, a fixed 10 and the
                // session id, with no class or list type.
                retCode = testpaperMgr.getTestPaperResultList(childID, Integer.parseInt(params[0]), 10,
                        userInfoBean.getSessionId());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("login", "获取测试结果列表出错啦！！！");
            }
            return retCode;
        }

        @Override
        public void onPostExecuteMethod(RetCode retCode) {
            try {
                if (retCode.getRetCode() == 0) {
                    // Parsed before the map is read, so a non-numeric description skips every list
                    // update and goes straight to the catch.
                    totalPageSize1 = Integer.parseInt(retCode.getRetDesc());
                    Map<String, Object> paramMap_temp = (HashMap<String, Object>) ((ResultRetCode) retCode).getObj();
                    Map<String, Object> paramMap_new = new HashMap<String, Object>();
                    List<TestResultItemBean> homeworkItems = null;
                    // Page 1 replaces homeworkMap0 and builds a new TestResultOuterAdapter. Later
                    // pages merge into the stored map by date key and refresh the existing
                    // adapter.
                    if (nowPage1 == 1) {
                        homeworkMap0 = paramMap_temp;
                        homeworkItems = new ArrayList<TestResultItemBean>();
                        for (String date : homeworkMap0.keySet()) {
                            List<TestPaperResultBean> homeworkListTemp = (List<TestPaperResultBean>) homeworkMap0
                                    .get(date);
                            TestResultItemBean homeworkItem = new TestResultItemBean();
                            homeworkItem.setDate(date);
                            homeworkItem.setTestExampaperList(homeworkListTemp);
                            homeworkItems.add(homeworkItem);
                        }
                        Collections.sort(homeworkItems, TestResultComparator.comparator);
                        testResultOuterAdapter = new TestResultOuterAdapter(thisActivity);
                        testResultOuterAdapter.setDataSource(homeworkItems);
                        testList.setAdapter(testResultOuterAdapter);
                    } else if (nowPage1 > 1) {
                        // Same in-place merge as the test lists: results for a date already shown
                        // are appended to that date's list.
                        paramMap_new = homeworkMap0;
                        for (String date : paramMap_temp.keySet()) {
                            List<TestPaperResultBean> homeworkListTemp = (List<TestPaperResultBean>) paramMap_temp
                                    .get(date);
                            if (paramMap_new.containsKey(date)) {
                                List<TestPaperResultBean> homeworkListNew = (List<TestPaperResultBean>) paramMap_new
                                        .get(date);
                                homeworkListNew.addAll(homeworkListTemp);
                                paramMap_new.put(date, homeworkListNew);
                            } else {
                                paramMap_new.put(date, homeworkListTemp);
                            }
                        }
                        homeworkMap0 = paramMap_new;
                        homeworkItems = new ArrayList<TestResultItemBean>();
                        for (String date : homeworkMap0.keySet()) {
                            List<TestPaperResultBean> homeworkListTemp = (List<TestPaperResultBean>) homeworkMap0
                                    .get(date);
                            TestResultItemBean homeworkItem = new TestResultItemBean();
                            homeworkItem.setDate(date);
                            homeworkItem.setTestExampaperList(homeworkListTemp);
                            homeworkItems.add(homeworkItem);
                        }
                        Collections.sort(homeworkItems, TestResultComparator.comparator);
                        testResultOuterAdapter.setDataSource(homeworkItems);
                        testResultOuterAdapter.notifyDataSetChanged();
                    }
                    // Decides between the empty text and the list from the merged map, not from
                    // this page alone.
                    if (0 == homeworkMap0.size()) {
                        no_test1.setVisibility(View.VISIBLE);
                        testList.setVisibility(View.GONE);
                    } else {
                        no_test1.setVisibility(View.GONE);
                        testList.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Shows the server description and steps a later page back so the next footer
                    // pull requests it again.
                    Toast.makeText(thisActivity, retCode.getRetDesc(), Toast.LENGTH_SHORT).show();
                    if (nowPage1 > 1) nowPage1--;
                }
            } catch (Exception e) {
                // Any parsing, cast or null error in the response is logged, and the page counter
                // is rolled back.
                e.printStackTrace();
                Log.i("login", "获取测试结果列表失败啦！！！");
                if (nowPage1 > 1) nowPage1--;
            } finally {
                // Always clears the dialog, the pull indicator and the task field so the next
                // results request can start.
                if (null != mDialog) {
                    mDialog.dismiss();
                }
                mDialog = null;
                getTestPaperResultAsynTask = null;
                testList.onRefreshComplete();
            }
        }

        @Override
        public void onPreExecuteMethod() {
            // The dialog and its timeout watcher start only for non-pull loads when no dialog is
            // already open.
            if (!flag) {
                if (null == mDialog) {
                    mDialog = ProgressDialog.show(context, "温馨提示：", "正在获取测试结果列表...",
                            true);
                    mDialog.show();
                    // Waits up to 30 seconds for this task off the main thread, and only a
                    // TimeoutException posts 0x1001 to the handler.
                    new Thread() {
                        public void run() {
                            try {
                                GetTestPaperResultAsynTask.this.get(30, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                            } catch (TimeoutException e) {
                                handler.sendEmptyMessage(0x1001);
                            }
                        }
                    }.start();
                }
            }
        }
    }
}
