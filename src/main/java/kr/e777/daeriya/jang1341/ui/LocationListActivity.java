/*
 * Shows a paged list of locations for one category pair, fetched from the server, under a
 * horizontal strip of sub-category tabs. The group and child ids arrive as Intent extras, or again
 * through onNewIntent. OnGetInitData turns them, plus the saved latitude and longitude, into a
 * request whose page number it derives by comparing against the previous pair;
 * GetInitDataAsynkTask then fills ListDate and refreshes the adapter. Scrolling to the bottom asks
 * for the next page while the server reports isNextPage. setScrollview rebuilds the tabs and
 * scrolls the selected one into view, and with the handler and scroll listener it drives the left
 * and right arrow buttons; tapping a row opens its url in LocationWebViewActivity.
 */
package kr.e777.daeriya.jang1341.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.e777.carpool.lib.util.CommonUtil;
import kr.e777.carpool.lib.vo.HttpRequestVO;
import kr.e777.daeriya.jang1341.R;
import kr.e777.daeriya.jang1341.adapter.LocationListAdapter;
import kr.e777.daeriya.jang1341.network.DaeriyaAsyncTask;
import kr.e777.daeriya.jang1341.util.DaeriyaUtil;
import kr.e777.daeriya.jang1341.vo.LocationListDataVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationListActivity extends BaseLocationActivity implements View.OnTouchListener, AdapterView.OnItemClickListener
{
    /**
     * Message codes for SendMassgeHandler; each message re-posts itself every 20 ms until removed,
     * nudging the tab strip 5 px left or right.
     */
    private static final int HANDLER_SCROLL_LEFTMOVE = 1;
    private static final int HANDLER_SCROLL_RIGHTMOVE = 2;

    private ListView location_listview;
    /**
     * The category pair currently shown; the paging request from onScrollStateChanged reuses these
     * fields, so tab clicks and onNewIntent must update them.
     */
    private int groupPosition, childPosition;
    /**
     * The pair used by the previous OnGetInitData call; a match means the next request is the
     * following page, and setting befor_childPosition to -1 makes the next comparison fail so
     * paging restarts at 0.
     */
    private int befor_groupPosition, befor_childPosition;
    private TextView location_backview;
    private HorizontalScrollView location_listview_scrollview;
    private LinearLayout location_listview_scrollview_area;
    private ImageView location_listview_scrollview_left, location_listview_scrollview_right;

    private LocationListAdapter ListAdapter;
    /**
     * Rows backing ListAdapter; emptied when a page-0 task is created and appended to by each
     * response.
     */
    private ArrayList<LocationListDataVO> ListDate;

    private SendMassgeHandler handler;
    /**
     * Created on the first request and reused afterwards; dismissed when the task finishes or
     * fails.
     */
    protected Dialog waitDialog_view = null;

    /**
     * lastitemVisibleFlag is recomputed on every scroll event; isNextPage holds the server's last
     * answer and stays unchanged if a response omits it.
     */
    private boolean lastitemVisibleFlag = false;
    /**
     * Page index sent to the server: 0 for a new pair, one more for each repeated request on the
     * same pair.
     */
    private int paging = 0;
    private boolean isNextPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activitylist.add(this);
        setContent(R.layout.activity_location_listview);

        // Missing extras fall back to 0 for both ids.
        setTitle(getIntent().getStringExtra("groupTitle"));
        groupPosition = getIntent().getIntExtra("groupPosition", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);

        location_listview_scrollview = (HorizontalScrollView) findViewById(R.id.location_listview_scrollview);
        location_listview_scrollview_area = (LinearLayout) findViewById(R.id.location_listview_scrollview_area);
        location_listview_scrollview_left = (ImageView) findViewById(R.id.location_listview_scrollview_left);
        location_listview_scrollview_right = (ImageView) findViewById(R.id.location_listview_scrollview_right);

        location_listview = (ListView) findViewById(R.id.location_listview);
        location_backview = (TextView) findViewById(R.id.location_backview);

        location_listview.setOnItemClickListener(this);
        location_listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // True only when the last adapter row is on screen, and never for an empty list.
                // Example: 10 rows, first visible 6 and 4 visible gives 6 + 4 >= 10.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // Checked only when scrolling stops, so a fling past the end sends one request
                    // rather than one per scroll event; OnGetInitData sees the same pair and
                    // raises paging.
                    if (lastitemVisibleFlag && isNextPage)
                    {
                        OnGetInitData(groupPosition, childPosition);
                    }
                }
            }
        });

        location_listview_scrollview_left.setOnTouchListener(this);
        location_listview_scrollview_right.setOnTouchListener(this);

        // Created on the main thread in onCreate, so its messages run on the thread that owns the
        // views they scroll.
        handler = new SendMassgeHandler();


        // The tab strip is built from the sub-category list held by IntroActivity; without that
        // list no tabs are added.
        if (IntroActivity.LocationSubList != null)
        {
            setScrollview();
        }
        // Touching the strip re-registers the scroll listener so arrow visibility follows manual
        // drags; returning false leaves the scroll view to handle the touch itself.
        location_listview_scrollview.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                location_listview_scrollview.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);   // one copy, not one more per call
                location_listview_scrollview.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                return false;
            }
        });

        // The list and adapter must exist before the first request, because the task's constructor
        // and onPostExecute use ListDate and ListAdapter.
        ListDate = new ArrayList<LocationListDataVO>();
        ListAdapter = new LocationListAdapter(this, ListDate);

        location_listview.setAdapter(ListAdapter);


        OnGetInitData(groupPosition, childPosition);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Acts only on intents that carry a title and a group id above 0; any other intent leaves
        // the screen as it is.
        if (intent.getStringExtra("groupTitle") != null)
        {
            if (intent.getIntExtra("groupPosition", 0) > 0)
            {
                setTitle(intent.getStringExtra("groupTitle"));
                groupPosition = intent.getIntExtra("groupPosition", 0);
                childPosition = intent.getIntExtra("childPosition", 0);
                intent.getExtras().clear();
                befor_childPosition = -1;   // page 0 again, even for the same pair
                OnGetInitData(groupPosition, childPosition);
                // The strip is emptied first because setScrollview only appends children.
                location_listview_scrollview_area.removeAllViews();
                setScrollview();
            }
        }
    }

    /**
     * Filled by setScrollview and read later by the Runnable it posts. count is the number of
     * strip children before the selected tab (two per tab, text then bar), or 0 when no sub tab is
     * selected; allcount is the number of tabs including the first.
     */
    int count = 0, allcount = 0;

    /**
     * Appends a text tab plus a bar image for each tab: first the tab for child 0, then each
     * sub-category whose parent id equals groupPosition, in list order, and the selected tab gets
     * the highlight color. Example: subs with ids 5, 7 and 9 and childPosition 7 give count 2 + 2
     * = 4 (the first tab and tab 5 come before it) and allcount 4.
     */
    private void setScrollview()
    {
        count = 0;
        allcount = 0;
        boolean ov = false;
        LayoutInflater inflater = LayoutInflater.from(LocationListActivity.this);
        View allTabView = inflater.inflate(R.layout.item_locationlist_scroll, null);

        TextView allTabText = (TextView) allTabView.findViewById(R.id.location_scroll_text);
        allTabText.setText("전체");
        int color = getResources().getColor(R.color.location_scroll_text_ov);
        // childPosition 0 means the first tab is the selected one.
        if (childPosition == 0)
        {
            allTabText.setTextColor(color);
        }
        allTabText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                befor_childPosition = -1;   // a tab tapped again reloads page 0
                OnGetInitData(groupPosition, 0);
                // Stored after the request is sent so that later paging from onScrollStateChanged
                // asks for this tab.
                childPosition = 0;
                // Rebuilt rather than recolored so the highlight, arrows and scroll position
                // follow the new selection.
                location_listview_scrollview_area.removeAllViews();
                setScrollview();
            }
        });


        ImageView allTabBar = new ImageView(this);
        allTabBar.setBackgroundResource(R.drawable.sub_momo_bar);


        location_listview_scrollview_area.addView(allTabView);
        location_listview_scrollview_area.addView(allTabBar);
        count++;
        count++;//TextView 추가
        allcount++;
        for (int i = 0; i < IntroActivity.LocationSubList.size(); i++)
        {
            // Ids are kept as strings; parseInt throws NumberFormatException for a non-numeric id.
            if (Integer.parseInt(IntroActivity.LocationSubList.get(i).getCate_01_id()) == groupPosition)
            {
                View view = inflater.inflate(R.layout.item_locationlist_scroll, null);
                TextView text = (TextView) view.findViewById(R.id.location_scroll_text);
                text.setText(IntroActivity.LocationSubList.get(i).getTitle());
                final int id = Integer.parseInt(IntroActivity.LocationSubList.get(i).getId());
                // Once the selected tab is met, ov stops count from growing, so count ends at the
                // number of children before it.
                if (Integer.parseInt(IntroActivity.LocationSubList.get(i).getId()) == childPosition)
                {
                    text.setTextColor(color);
                    ov = true;
                }
                if (!ov)
                {
                    count++;
                    count++;
                }
                text.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        befor_childPosition = -1;   // a tab tapped again reloads page 0
                        OnGetInitData(groupPosition, id);
                        childPosition = id;
                        location_listview_scrollview_area.removeAllViews();
                        setScrollview();
                    }
                });

                ImageView sub_icon_bar = new ImageView(this);
                sub_icon_bar.setBackgroundResource(R.drawable.sub_momo_bar);


                location_listview_scrollview_area.addView(view);
                location_listview_scrollview_area.addView(sub_icon_bar);
                allcount++;
            }

        }
        // No sub tab matched childPosition, so the first tab is selected and the strip needs no
        // scroll.
        if (!ov)
        {
            count = 0;
        }
        // Nothing precedes the selected tab, so the left arrow is hidden and any pending
        // left-scroll messages are dropped.
        if (count == 0 || count == 1)
        {
            handler.removeMessages(HANDLER_SCROLL_LEFTMOVE);
            location_listview_scrollview_left.setVisibility(View.GONE);
        }
        // count / 2 tabs come before the selected one, so this hides the right arrow when at most
        // three tabs, the selected one included, remain from it on; in the example, 4 <= 2 + 3
        // hides it.
        if (allcount <= (count / 2) + 3)
        {
            handler.removeMessages(HANDLER_SCROLL_RIGHTMOVE);
            location_listview_scrollview_right.setVisibility(View.GONE);
        }

        try
        {
            // Drops the bar after the last tab so no separator trails the strip; the first tab is
            // always added, so a child exists to remove.
            location_listview_scrollview_area.removeViewAt(location_listview_scrollview_area.getChildCount() - 1);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        // Registered here so arrow visibility updates while the strip scrolls to the selected tab.
        location_listview_scrollview.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        location_listview_scrollview.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        // Posted so it runs after layout, when the children have real widths.
        location_listview_scrollview.post(new Runnable()
        {
            @Override
            public void run()
            {
                int width = 0;
                // Sums the widths of the children before the selected tab, skipping index 1 (the
                // bar after the first tab) and subtracting half of the tab at count - 2. With
                // count 4 the target is tab 0 + half of tab 5 + the bar at index 3; with count 0
                // the loop is skipped and the strip scrolls to 0.
                for (int i = 0; i < count; i++)
                {
                    if (i != 1)
                    {
                        width += location_listview_scrollview_area.getChildAt(i).getWidth();
                    }
                    if (i == count - 2)
                    {
                        width -= (location_listview_scrollview_area.getChildAt(i).getWidth()) / 2;
                    }
                }
                if (location_listview_scrollview != null) location_listview_scrollview.smoothScrollTo(width, 0);
            }
        });
    }

    /**
     * Sends one page request for the given pair. Calling it again with the same pair fetches page
     * 1, then 2 and so on, while any other pair starts again at page 0; nothing is sent once the
     * activity is finishing.
     */
    private void OnGetInitData(int groupPosition, int childPosition)
    {
        if (!isFinishing())
        {
            if (this.befor_groupPosition == groupPosition && this.befor_childPosition == childPosition)
            {
                paging++;
            }
            else
            {
                paging = 0;
            }
            // Recorded before the request goes out, so the next call compares against this one
            // whether or not it succeeds.
            this.befor_groupPosition = groupPosition;
            this.befor_childPosition = childPosition;
            if (waitDialog_view != null)
            {
                waitDialog_view.show();
            }
            else
            {
                waitDialog_view = CommonUtil.createWaitDialog(this, this.getString(R.string.str_loading));
                // Cancelable, so the user can close the spinner with Back.
                waitDialog_view.setCancelable(true);
                waitDialog_view.show();
            }
            // lat and lot come from the saved preferences, while cate1, cate2 and paging pick the
            // page; a JSONException is only logged and the request is still sent with the keys put
            // so far.
            JSONObject jsonData = new JSONObject();
            try
            {
                jsonData.put("lat", pref.getLocationlat());
                jsonData.put("lot", pref.getLocationlot());
                jsonData.put("cate1", groupPosition);
                jsonData.put("cate2", childPosition);
                jsonData.put("paging", paging);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            HttpRequestVO data = DaeriyaUtil.getHttpRequestVO("GET_FIND_STORE", jsonData, this);

            new GetInitDataAsynkTask(this).execute(data);
        }
    }

    /**
     * Runs one page request through DaeriyaAsyncTask and merges the result into ListDate in
     * onPostExecute.
     */
    private class GetInitDataAsynkTask extends DaeriyaAsyncTask
    {
        public GetInitDataAsynkTask(Context ctx)
        {
            super(ctx, R.string.str_loading);
            // The base task's own dialog is turned off because the activity shows waitDialog_view
            // instead.
            this.isWaitDialog = false;
            // Reads the activity's paging, already set by OnGetInitData, so a new pair empties the
            // list as soon as its task is created.
            if (paging == 0)
            {
                ListDate.clear();
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            if (jsonObject != null)
            {
                try
                {
                    if (!jsonObject.isNull("res"))
                    {
                        // Each element becomes one row; keys that are absent or JSON null leave
                        // that field unset on the VO.
                        JSONArray List = jsonObject.getJSONArray("res");
                        for (int i = 0; i < List.length(); i++)
                        {
                            JSONObject item = List.getJSONObject(i);
                            LocationListDataVO item_vo = new LocationListDataVO();
                            if (!item.isNull("geocode"))
                            {
                                item_vo.setGeocode(item.getString("geocode"));
                            }
                            if (!item.isNull("cate_02"))
                            {
                                item_vo.setCate_02(item.getString("cate_02"));
                            }
                            if (!item.isNull("id"))
                            {
                                item_vo.setId(item.getString("id"));
                            }
                            if (!item.isNull("cate_01"))
                            {
                                item_vo.setCate_01(item.getString("cate_01"));
                            }
                            if (!item.isNull("memo"))
                            {
                                item_vo.setMemo(item.getString("memo"));
                            }
                            if (!item.isNull("app_user_id"))
                            {
                                item_vo.setApp_user_id(item.getString("app_user_id"));
                            }
                            if (!item.isNull("edit_date"))
                            {
                                item_vo.setEdit_date(item.getString("edit_date"));
                            }
                            if (!item.isNull("state"))
                            {
                                item_vo.setState(item.getString("state"));
                            }
                            if (!item.isNull("addr"))
                            {
                                item_vo.setAddr(item.getString("addr"));
                            }
                            if (!item.isNull("reg_date"))
                            {
                                item_vo.setReg_date(item.getString("reg_date"));
                            }
                            if (!item.isNull("store_name"))
                            {
                                item_vo.setStore_name(item.getString("store_name"));
                            }
                            if (!item.isNull("store_number"))
                            {
                                item_vo.setStore_number(item.getString("store_number"));
                            }
                            if (!item.isNull("path"))
                            {
                                item_vo.setPath(item.getString("path"));
                            }
                            if (!item.isNull("url"))
                            {
                                item_vo.setUrl(item.getString("url"));
                            }
                            if (!item.isNull("deposit"))
                            {
                                item_vo.setDeposit(item.getString("deposit"));
                            }
                            // "won" and "percent" are replaced by localized labels; any other
                            // value is shown as sent.
                            if (!item.isNull("deposit_type"))
                            {
                                if (item.getString("deposit_type").equals("won"))
                                {
                                    item_vo.setDeposit_type(getString(R.string.location_list_deposit_type1));
                                }
                                else if (item.getString("deposit_type").equals("percent"))
                                {
                                    item_vo.setDeposit_type(getString(R.string.location_list_deposit_type2));
                                }
                                else
                                {
                                    item_vo.setDeposit_type(item.getString("deposit_type"));
                                }
                            }
                            if (!item.isNull("homepage"))
                            {
                                item_vo.setHomepage(item.getString("homepage"));
                            }
                            if (!item.isNull("distance"))
                            {
                                item_vo.setDistance(item.getString("distance"));
                            }
                            // Appended, so each later page follows the rows already loaded.
                            ListDate.add(item_vo);
                        }
                        // Hides the empty-state view whenever a res array arrives, even an empty
                        // one.
                        location_backview.setVisibility(View.GONE);
                        ListAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // Without res, page 0 empties the list and shows the empty-state view,
                        // while later pages keep the rows already loaded.
                        if (ListAdapter != null)
                        {
                            if (paging == 0)
                            {
                                ListDate.clear();
                                ListAdapter.notifyDataSetChanged();
                                location_backview.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            location_backview.setVisibility(View.VISIBLE);
                        }
                    }
                    // Read in both branches; this value gates the next-page request in
                    // onScrollStateChanged.
                    if (!jsonObject.isNull("isNextPage"))
                    {
                        isNextPage = jsonObject.getBoolean("isNextPage");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Dismissed after parsing, also when a JSONException stopped parsing midway.
                waitDialog_view.dismiss();
            }
        }

        @Override
        protected void onFailure()
        {
            waitDialog_view.dismiss();
            if (!pref.getJoined())
            {
                super.onFailure();
            }
        }
    }

    /**
     * 스크롤뷰에서 왼쪽[1] 또는 오른쪽[2]로 타이머처럼 일정시간에 이동시키기 위해서 핸들러 사용
     */
    class SendMassgeHandler extends Handler
    {
        /**
         * Each message scrolls 5 px and re-posts itself 20 ms later, about 250 px per second,
         * until removeMessages in onTouch or in onScrollChangedListener stops it.
         */
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case HANDLER_SCROLL_RIGHTMOVE:
                    location_listview_scrollview.smoothScrollTo(location_listview_scrollview.getScrollX() + 5, 0);
                    handler.sendEmptyMessageDelayed(HANDLER_SCROLL_RIGHTMOVE, 20);
                    break;

                case HANDLER_SCROLL_LEFTMOVE:
                    location_listview_scrollview.smoothScrollTo(location_listview_scrollview.getScrollX() - 5, 0);
                    handler.sendEmptyMessageDelayed(HANDLER_SCROLL_LEFTMOVE, 20);
                    break;
            }
        }
    }

    /**
     * 스크롤에 따한 왼쪽,오른쪽 버튼 visi 처리하기 위함
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
    {

        @Override
        public void onScrollChanged()
        {
            int scrollX = location_listview_scrollview.getScrollX();
            // scrollX 0 is the left end; reaching it hides the left arrow and cancels its
            // repeating scroll, so holding that arrow stops at the edge.
            if (scrollX <= 0)
            {
                handler.removeMessages(HANDLER_SCROLL_LEFTMOVE);
                location_listview_scrollview_left.setVisibility(View.GONE);
            }
            else if (location_listview_scrollview_left.getVisibility() == View.GONE)
            {
                location_listview_scrollview_left.setVisibility(View.VISIBLE);
            }
            // The right end is the content width minus the visible width. Example: content 900 px
            // wide in a 600 px view hides the right arrow at scrollX 300 or more.
            if (scrollX >= (location_listview_scrollview_area.getWidth() - location_listview_scrollview.getWidth()))
            {
                handler.removeMessages(HANDLER_SCROLL_RIGHTMOVE);
                location_listview_scrollview_right.setVisibility(View.GONE);
            }
            else if (location_listview_scrollview_right.getVisibility() == View.GONE)
            {
                location_listview_scrollview_right.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Pressing an arrow starts its repeating scroll after 20 ms, and lifting or cancelling the
     * touch removes pending messages for that direction; the scroll listener is re-added on each
     * press so the arrows hide at the edges.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (v.getId() == R.id.location_listview_scrollview_left)
            {
                handler.sendEmptyMessageDelayed(HANDLER_SCROLL_LEFTMOVE, 20);
            }
            else if (v.getId() == R.id.location_listview_scrollview_right)
            {
                handler.sendEmptyMessageDelayed(HANDLER_SCROLL_RIGHTMOVE, 20);
            }
            location_listview_scrollview.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            location_listview_scrollview.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            if (v.getId() == R.id.location_listview_scrollview_left)
            {
                handler.removeMessages(HANDLER_SCROLL_LEFTMOVE);
            }
            else if (v.getId() == R.id.location_listview_scrollview_right)
            {
                handler.removeMessages(HANDLER_SCROLL_RIGHTMOVE);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(mCtx, LocationWebViewActivity.class);
        intent.putExtra("TITLE", mCtx.getString(R.string.webview_title_08));
        // position indexes ListDate directly because this class adds no header views to the list.
        intent.putExtra("WEB_URL", ListDate.get(position).getUrl());
        startActivity(intent);
    }
}
