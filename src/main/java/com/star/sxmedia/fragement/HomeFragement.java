/*
 * Shows the home screen: a banner carousel above a grid of hot programs that pages with
 * pull-to-refresh, loaded on the first lazy load. lazyLoad binds the views, requests banners, then
 * requests the first program page. sendRequest posts each request and routes the response, by
 * ApiFlag, to the matching result parser. With a network, each raw response is cached, per page
 * for programs. Without one, the cached string is replayed through the same parser. currentPage
 * and isReLoad carry paging state from the refresh listener through the request to the parser.
 */
package com.star.sxmedia.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.ListVideosAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.LazyFragment;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.common.Log;
import com.star.sxmedia.model.Banner;
import com.star.sxmedia.model.Program;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.ProgramActivityDetails;
import com.star.sxmedia.view.ImageCycleView;
import com.star.sxmedia.view.SquareGridView;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeFragement extends LazyFragment implements View.OnClickListener {
    private View contentView;
    private Context context;
    /**
     * Set by whichever of getBanner or getHotProgramList ran last; the result parsers write the
     * cache only while it is true, so replayed cache data is not written back.
     */
    private boolean hasNetwork;

    SquareGridView gv_video;
    LayoutInflater inflater = null;

    private DisplayImageOptions options;

    private ArrayList<String> mImageName = null;
    private ImageLoader lorder = ImageLoader.getInstance();
    private ArrayList<String> picUrls = null;
    private ImageCycleView mAdView;
    List<Banner> banList = null;
    /**
     * Backing list given to ListVideosAdapter; the program parser clears it on reload and appends
     * each parsed page.
     */
    private List<Program> lvVideosData = new ArrayList<Program>();

    ListVideosAdapter videosAdapter = null;

    RelativeLayout layout_ad;

    /**
     * True makes the next parsed page replace the grid contents, false appends it.
     */
    private boolean isReLoad = true;
    /**
     * Sent as pageNumber and used in the per-page cache key; the parser increments it after each
     * parsed page, so after page 0 loads, a pull-up asks for page 1.
     */
    private int currentPage = 0;

    PullToRefreshScrollView scv_home;
    PullToRefreshBase.OnRefreshListener2<ScrollView> listener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            // Pull-down restarts from page 0 and replaces the list.
            isReLoad = true;
            currentPage = 0;
            getHotProgramList();

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ScrollView> refreshView) {
            // Pull-up keeps currentPage, which already points past the last loaded page.
            isReLoad = false;
            getHotProgramList();

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Images use the same placeholder while loading, for an empty URI and on failure. They are
        // cached on disk but not in memory, and decoded as RGB_565 at 2 bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_no_banner_sxntv)
                .showImageForEmptyUri(R.drawable.pic_no_banner_sxntv)
                .showImageOnFail(R.drawable.pic_no_banner_sxntv)
                .resetViewBeforeLoading(true).delayBeforeLoading(0)
                .cacheInMemory(false).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
        context = getActivity();
        inflater = LayoutInflater.from(context);
        // The layout is inflated once here with no parent, so its views exist before lazyLoad
        // looks them up.
        contentView = inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returns the view built in onCreate; the container and the inflater argument are not
        // used.
        return contentView;
    }

    /**
     * Carousel positions index banList, which getBannerResult fills.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            // 单击图片事件
            if ("rock".equals(banList.get(position).getType())) {// jump to rock
                // page
                MainActivity.SwitchRock();
            } else {
                int id = banList.get(position).getProgramId();

                Intent i = new Intent(getActivity(),ProgramActivityDetails.class);

                // The program id reaches the details screen through the static
                // MainApplication.programId, set before the activity starts.
                MainApplication.programId = id;
                startActivity(i);
            }

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {

            lorder.displayImage(imageURL, imageView, options);
        }

    };

    private void initView() {

        scv_home = (PullToRefreshScrollView) contentView
                .findViewById(R.id.scv_home);
        // BOTH enables pull-down (reload) and pull-up (next page).
        scv_home.setMode(PullToRefreshBase.Mode.BOTH);
        scv_home.setOnRefreshListener(listener);

        layout_ad = (RelativeLayout) contentView.findViewById(R.id.layout_ad);

        LinearLayout.LayoutParams paramTest = (LinearLayout.LayoutParams) layout_ad.getLayoutParams();
        paramTest.width = MainApplication.SCREEN_WIDTH;

        // Integer division runs before the float conversion, giving a 15:8 banner. For example,
        // width 1080 gives 1080/15=72, times 8 = 576. Width 1000 gives 66*8=528 after truncation.
        float h = MainApplication.SCREEN_WIDTH / 15 * 8;

        paramTest.height = (int) h;

        layout_ad.setLayoutParams(paramTest);

        // Created empty here; getBannerResult appends banner image URLs to it.
        picUrls = new ArrayList<String>();

        mAdView = (ImageCycleView) contentView.findViewById(R.id.ad_view);

        gv_video = (SquareGridView) contentView.findViewById(R.id.gv_video);

        videosAdapter = new ListVideosAdapter(context, lvVideosData,
                R.layout.item_video);
        gv_video.setAdapter(videosAdapter);

        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // arg2 is the grid position, which indexes lvVideosData in the order pages were
                // appended.
                int id = lvVideosData.get(arg2).getProgreamId();

                Intent i = new Intent(getActivity(),ProgramActivityDetails.class);

                MainApplication.programId = id;
                startActivity(i);
            }
        });

        getBanner();

    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void lazyLoad() {
        // initView must run first, because getHotProgramList uses scv_home and the parser uses
        // videosAdapter.
        initView();
        getHotProgramList();

    }

    /**
     * 获取节目
     */
    public void getHotProgramList() {
        JSONObject jsonParams = null;
        try {

            jsonParams = new JSONObject();

            jsonParams.put("pageNumber", currentPage);
            // Page size is fixed at 10 items per request.
            jsonParams.put("pageCount", 10);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
            }
        }
        // The online path defers result handling and ending the refresh to sendRequest's
        // callbacks.
        if (getMyActivity().hasNetWork()) {
            hasNetwork = true;
            sendRequest(ApiConfig.URL_GetHotProgramList(),
                    jsonParams.toString(), ApiFlag.getHotProgramList);

        } else {
            Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
            hasNetwork = false;
            String result = getMyActivity().getCacheStr(
                    "homeFragementPrograms" + currentPage);
            if (result != null) {
                getHotProgramListResult(result);
            }
            // Ends the pull indicator here, since no network callback will follow on this path.
            scv_home.onRefreshComplete();
        }
    }

    /**
     * 获取banner
     */
    public void getBanner() {
        JSONObject jsonParams = null;

        // The banner request sends an empty JSON object as its body.
        jsonParams = new JSONObject();
        if (getMyActivity().hasNetWork()) {

            hasNetwork = true;
            sendRequest(ApiConfig.URL_Banner(), jsonParams.toString(),
                    ApiFlag.banner);
        } else {
            Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
            hasNetwork = false;
            String result = getMyActivity().getCacheStr("banner");
            if (result != null) {
                getBannerResult(result);
            }
        }
    }

    // APIFLAG: 3 = hot program list, 2 = banner
    public void sendRequest(String url, String json, final int APIFLAG) {
        // Success and failure handling is shared by both request types. On success the response
        // goes to the parser matching APIFLAG; on failure a toast is shown and the refresh
        // indicator is stopped.
        AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {

            @Override
            public void onSuccess(String response) {

                if (APIFLAG == ApiFlag.getHotProgramList) {
                    getHotProgramListResult(response);
                }
                if (APIFLAG == ApiFlag.banner) {
                    getBannerResult(response);
                }
                Log.d("success", "success" + response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
                // Runs for a failed banner request too, stopping any pull in progress.
                scv_home.onRefreshComplete();

            }

        });
    }

    private void getHotProgramListResult(String response) {

        try {

            if (hasNetwork) {
                // The key uses currentPage before the increment below, matching the key
                // getHotProgramList reads offline for that page.
                getMyActivity().setCacheStr(
                        "homeFragementPrograms" + currentPage, response);
            }
            JSONObject object = new JSONObject(response);

            // The response must hold a progreamList field containing a JSON array, which fastjson
            // maps to Program objects.
            String progreamList = object.getString("progreamList");

            List<Program> list = JSON
                    .parseArray(progreamList, Program.class);

            if (isReLoad) {
                // On reload, both the fragment's list and the adapter's list are emptied before
                // the new page is added.
                lvVideosData.removeAll(lvVideosData);
                videosAdapter.list.removeAll(videosAdapter.list);
            }
            // Reached only when parsing succeeded; on an exception the page number stays the same,
            // so the same page is requested again.
            currentPage = currentPage + 1;
            lvVideosData.addAll(list);

            videosAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after success or exception, so the pull indicator always stops.
        scv_home.onRefreshComplete();
    }

    private void getBannerResult(String response) {
        try {

            if (hasNetwork) {
                // Banners are cached under one fixed key, since they have no paging.
                getMyActivity().setCacheStr("banner", response);
            }
            JSONObject object = new JSONObject(response);

            String bannerList = object.getString("bannerList");

            // Replaced on each parse; onImageClick indexes into the current list.
            banList = JSON.parseArray(bannerList,
                    Banner.class);

            if (banList.size() > 0) {
                for (int i = 0; i < banList.size(); i++) {
                    // URLs are appended in banner order; with picUrls starting empty, carousel
                    // position i matches banList entry i.
                    picUrls.add(banList.get(i).getImgUrl());
                }
                // The carousel is set only when at least one banner arrived; an empty list leaves
                // it unchanged.
                mAdView.setImageResources(picUrls, mAdCycleViewListener);
            }

        } catch (Exception e) {
            // Missing fields or malformed JSON are logged and leave the carousel as it was.
            e.printStackTrace();
        }
    }
}
