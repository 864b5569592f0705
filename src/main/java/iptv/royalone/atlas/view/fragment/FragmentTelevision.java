/*
 * Drives the television home screen: a live preview of a stored featured stream, rows of country
 * and featured categories, a clock, a channel count and buttons leading to other screens. Clicks
 * and D-pad center or enter presses both go through handleClick, which checks that this fragment
 * is in front and then navigates through MainActivity. Cursor loaders 1002, 1003, 1009 and 1106
 * query the content provider. onLoadFinished fills the two adapters, opens search results, or
 * stores archive streams in channelStreams for the replay screen. onResume starts the loads and,
 * after a delay, the player. onDestroyView stops the player, clock, observer and search loader.
 */
package iptv.royalone.atlas.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.player.PlayerController;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.repository.StreamRepository;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.util.TimeUtils;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.CountryCategoriesAdapter;
import iptv.royalone.atlas.view.adapter.FeaturedCategoriesAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own loader callback, click listener and key listener, so all three kinds of event
 * land in methods of this instance.
 */
public class FragmentTelevision extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, View.OnKeyListener {

    /**
     * Equal to the class's simple name. It serves as the back-stack name, as the fragment tag
     * checked in handleClick and the item listeners, and as the class name compared in
     * onLoadFinished.
     */
    public static final String TAG = FragmentTelevision.class.getSimpleName();

    /**
     * Laid out in onCreateView as a five-row horizontal grid fed by countryAdapter, which loader
     * 1003 fills.
     */
    @Bind(R.id.rv_browse_category)
    RecyclerView rvBrowseCountry;

    /**
     * Two-row horizontal grid fed by featuredAdapter, filled by loader 1002; it takes the initial
     * focus.
     */
    @Bind(R.id.rv_featured)
    RecyclerView rvFeatured;

    @Bind(R.id.btn_social_tv)
    View btnSocialTV;

    @Bind(R.id.btn_my_fav)
    View btnMyFav;

    @Bind(R.id.btn_replay)
    View btnReplay;

    @Bind(R.id.btn_tv_guide)
    View btnTVGuide;

    @Bind(R.id.btn_recordings)
    View btnRecordings;

    @Bind(R.id.btn_search)
    View btnSearch;

    /**
     * Set by the delayed runnable in onResume to the number of TV streams in the local database.
     */
    @Bind(R.id.txt_num_available_channels)
    CustomTextView txtNumAvailableChannels;

    /**
     * Hidden and shown together with the preview in onHiddenChanged.
     */
    @Bind(R.id.vlc_surface)
    SurfaceView mSurface;

    /**
     * Once loadFeaturedCategory succeeds, its tag carries the featured category as a JSON string,
     * which openFeaturedCategory reads back.
     */
    @Bind(R.id.img_featured_category)
    ImageView imgFeaturedCategory;

    @Bind(R.id.txt_current_time)
    CustomTextView txtCurrentTime;

    /**
     * layoutControls, layoutChannels and layoutHeader are hidden together in fullscreen. Whether
     * layoutChannels is shown is the test handleClick and onBackKeyPressed use to tell which mode
     * is on.
     */
    @Bind(R.id.layout_controls)
    View layoutControls;

    @Bind(R.id.layout_channels)
    View layoutChannels;

    @Bind(R.id.layout_preview)
    View layoutPreview;

    @Bind(R.id.layout_header)
    View layoutHeader;

    /**
     * Root passed to setFullscreen and used as the search popup's anchor. It is set to GONE when
     * the multi TV screen opens.
     */
    @Bind(R.id.layout_television)
    View layoutTelevision;

    @Bind(R.id.btn_update_tv)
    ImageView btnUpdateTV;

    @Bind(R.id.btn_sport_center)
    View btnSportCenter;

    @Bind(R.id.btn_multi_tv)
    View btnMultiTV;

    /**
     * Both adapters are created in onCreateView. Their current category lists go into every
     * FragmentWatchTV bundle this class builds, apart from the search-result one.
     */
    private CountryCategoriesAdapter countryAdapter;
    private FeaturedCategoriesAdapter featuredAdapter;


    /**
     * Replaced by a new window on each showSearchPopup call.
     */
    private PopupWindow searchPopup;

    /**
     * Null until the delayed runnable in onResume first runs. Each run of that runnable stops the
     * previous controller before replacing it.
     */
    private PlayerController player;

    /**
     * Set when the view is created and cleared in onDestroyView(), so dispatchBackKey() reaches a
     * fragment only while it has a view.
     */
    public static FragmentTelevision instance;
    /**
     * Holds the newest update dialog. Both the stream content observer and a 30-second timer
     * dismiss it; the earlier of the two closes it.
     */
    private ProgressDialog updateProgressDialog;
    /**
     * Starts a stream sync and shows the dialog at once, without waiting on the sync request.
     */
    private void updateChannels() {

        AtlasSyncAdapter.initAccount(BaseApplication.getAppContext());
        AtlasSyncAdapter.requestStreamUpdate(BaseApplication.getAppContext());
        showUpdateProgress();
    }

    private void showUpdateProgress() {



        // Not cancelable by back or by outside touches, so only the observer or the timer closes
        // it.
        updateProgressDialog = new ProgressDialog(getActivity());
        updateProgressDialog.setCancelable(false);
        updateProgressDialog.setMessage("Updating...");
        updateProgressDialog.setIndeterminate(true);
        updateProgressDialog.setCanceledOnTouchOutside(false);
        updateProgressDialog.show();


        // The runnable reads the field when it fires 30000 ms later, so it dismisses whichever
        // dialog is stored at that moment. Exceptions from dismiss are printed rather than thrown
        // on the handler's thread.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    updateProgressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 30000);
    }





    /**
     * On focus gain the view scales with scale_in_tv and keeps its end state because of
     * setFillAfter. Translation Z of 1000 raises it above its neighbours, and it gets the focused
     * background. Losing focus reverses all three with scale_out_tv, Z 1 and the unfocused
     * background.
     */
    private View.OnFocusChangeListener buttonFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                try {
                    Animation animationZoomIn = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                            R.anim.scale_in_tv);
                    v.startAnimation(animationZoomIn);
                    animationZoomIn.setFillAfter(true);
                    ViewCompat.setTranslationZ(v, 1000f);

                    ((ImageView) v).setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_focused));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Animation animationZoomOut = AnimationUtils.loadAnimation(MainActivity.getInstance(),
                        R.anim.scale_out_tv);
                v.startAnimation(animationZoomOut);
                animationZoomOut.setFillAfter(true);
                ViewCompat.setTranslationZ(v, 1f);

                ((ImageView) v).setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_unfocused));

            }
        }
    };


    /**
     * Swaps only the background, with no scaling. The preview and the featured image use it, and
     * enterFullscreen detaches it from the preview so no highlight is drawn over full-screen
     * video.
     */
    private View.OnFocusChangeListener backgroundFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_focused));
            } else {
                v.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_unfocused));
            }
        }
    };


    /**
     * Does nothing until loadFeaturedCategory has stored the JSON tag. The parsed category is sent
     * as a one-item list at index 0, together with the featured, country and default favourite
     * lists. A failure in parsing or in an adapter call is printed and nothing opens.
     */
    private void openFeaturedCategory() {
        try {
            String data = (String) imgFeaturedCategory.getTag();
            if (data != null) {
                Category category = BaseApplication.getGson().fromJson(data, Category.class);
                FragmentWatchTV watchFragment = new FragmentWatchTV();
                Bundle bundle = new Bundle();
                bundle.putInt("movie_index", 0);
                ArrayList<Category> selected = new ArrayList<>();
                selected.add(category);
                bundle.putSerializable("movie_list", selected);
                bundle.putSerializable("stream_categories_theme", featuredAdapter.getCategories());
                bundle.putSerializable("stream_categories_countries", countryAdapter.getCategories());
                bundle.putSerializable("stream_categories_favourite", StreamRepository.getDefaultCategories());
                watchFragment.setArguments(bundle);
                // Every navigation in this class records TAG on the back stack before showing the
                // next fragment.
                MainActivity.getInstance().addToBackStack(TAG);
                MainActivity.getInstance().showFragment(watchFragment, FragmentWatchTV.TAG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Opens the TV guide with no arguments.
     */
    private void openTvGuide() {
        FragmentTVGuide fragmentTVGuide = new FragmentTVGuide();
        MainActivity.getInstance().addToBackStack(TAG);
        MainActivity.getInstance().showFragment(fragmentTVGuide, FragmentTVGuide.TAG);
    }

    /**
     * Replaced by the result of loader 1106. Until that load finishes it is empty, and the
     * time-shift screen then receives an empty list.
     */
    private ArrayList<TVStream> channelStreams = new ArrayList<>();

    private void openTimeShift() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            FragmentWatchTimeShift fragmentWatchTimeShift = new FragmentWatchTimeShift();
            Bundle bundle = new Bundle();

            // Index 0 into channelStreams, which holds only streams whose tv_archive value is
            // nonzero.
            bundle.putInt("movie_index", 0);
            bundle.putSerializable("live_stream", channelStreams);
            fragmentWatchTimeShift.setArguments(bundle);
            activity.addToBackStack(TAG);
            activity.showFragment(fragmentWatchTimeShift, FragmentWatchTimeShift.TAG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads the favourite streams from the database on the calling thread. It passes them as
     * streams under live_stream, with favourite_stream set to true, instead of as a movie_list of
     * categories.
     */
    private void openFavourites() {
        try {
            FragmentWatchTV watchFragment = new FragmentWatchTV();
            ArrayList<TVStream> tvStreams = BaseApplication.getDatabase().getAllFavouriteTv();
            Bundle bundle = new Bundle();
            bundle.putInt("movie_index", 0);
            bundle.putBoolean("favourite_stream", true);
            bundle.putSerializable("live_stream", tvStreams);
            bundle.putSerializable("stream_categories_theme", featuredAdapter.getCategories());
            bundle.putSerializable("stream_categories_countries", countryAdapter.getCategories());
            bundle.putSerializable("stream_categories_favourite", StreamRepository.getDefaultCategories());
            watchFragment.setArguments(bundle);
            MainActivity.getInstance().addToBackStack(TAG);
            MainActivity.getInstance().showFragment(watchFragment, FragmentWatchTV.TAG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openSocialTv() {
        FragmentSocialTV fragmentSocialTV = new FragmentSocialTV();
        MainActivity.getInstance().addToBackStack(TAG);
        MainActivity.getInstance().showFragment(fragmentSocialTV, FragmentSocialTV.TAG);
    }

    /**
     * Fetches the featured category over HTTP. The body is run through TextUtil.decode, parsed as
     * JSON and mapped to a Category, and its category_img is loaded into imgFeaturedCategory. HTTP
     * failures are ignored and parse errors only printed, which leaves the image empty and the tag
     * null.
     */
    private void loadFeaturedCategory() {
        HttpClient.getInstance().get("http://content.example/android/1featuredcat.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String response = TextUtil.decode(new String(bytes));
                    JSONObject jsonObject = new JSONObject(response);
                    Category category = BaseApplication.getGson().fromJson(jsonObject.toString(), Category.class);


                    BaseApplication.getPicasso().load(category.category_img).noFade().into(imgFeaturedCategory);


                    // The tag is set only after parsing succeeds, so a failed or pending load
                    // leaves openFeaturedCategory with nothing to open.
                    imgFeaturedCategory.setTag(jsonObject.toString());

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * First drops the preview's focus listener and background so no highlight shows over the
     * video. It then hides the three side panels and the tab layout, and gives the preview the
     * whole parent with no margins.
     */
    private void enterFullscreen() {
        layoutPreview.setOnFocusChangeListener(null);
        layoutPreview.setBackgroundDrawable(null);
        layoutChannels.setVisibility(View.GONE);
        layoutControls.setVisibility(View.GONE);
        layoutHeader.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        layoutPreview.setLayoutParams(params);
        MainActivity.setTabLayoutVisible(false);

        setFullscreen(layoutTelevision, true);
    }


    /**
     * Undoes enterFullscreen by restoring the focus listener and the panels. It then sets margins
     * of 30 on the left and right and a weight of 2; the weight divides the parent LinearLayout's
     * space with its other children.
     */
    private void exitFullscreen() {
        layoutPreview.setOnFocusChangeListener(backgroundFocusListener);


        layoutChannels.setVisibility(View.VISIBLE);
        layoutControls.setVisibility(View.VISIBLE);
        layoutHeader.setVisibility(View.VISIBLE);
        setFullscreen(layoutTelevision, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(30, 0, 30, 0);
        params.weight = 2;

        layoutPreview.setLayoutParams(params);
        MainActivity.setTabLayoutVisible(true);


        try {

            // Clears focus, then logs the resource name of the newly focused view. If nothing is
            // focused or the id has no name, the exception is printed and the layout changes above
            // still stand.
            getView().clearFocus();
            int id = MainActivity.getInstance().getCurrentFocus().getId();
            Logger.log(getContext().getResources().getResourceName(id));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the search popup from popup_search_movie. Submitting a non-empty query hides the
     * keyboard, restarts loader 1009 with that query and closes the popup; the results arrive in
     * onLoadFinished.
     */
    private void createSearchPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_search_movie, null);
        final SearchView searchView = (SearchView) layout.findViewById(R.id.search_view);
        // Expands the search field at once instead of showing it as an icon, and the unlimited max
        // width lets it fill the popup.
        searchView.onActionViewExpanded();

        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty query returns false and starts no search.
                if (query.length() == 0)
                    return false;

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                Bundle bundle = new Bundle();
                bundle.putString("search_string", query);

                // Hands the query to loader 1009 under "search_string", which onCreateLoader
                // reads.
                MainActivity.getInstance().getSupportLoaderManager().restartLoader(1009, bundle, FragmentTelevision.this);
                // forceLoad makes the restarted loader run its query now instead of waiting to be
                // started.
                MainActivity.getInstance().getSupportLoaderManager().getLoader(1009).forceLoad();
                // The popup closes right away; the load carries on and its result opens the watch
                // screen.
                searchPopup.dismiss();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }
        });

        View btnReturn = layout.findViewById(R.id.btn_return);

        // The WRAP_CONTENT size holds only until showSearchPopup calls update with explicit
        // bounds.
        searchPopup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPopup.dismiss();

            }
        });

        // setElevation exists only from API 21, so older devices show the popup without elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            searchPopup.setElevation(5.0f);
    }

    /**
     * Shows the popup at the top-left, then moves it to the middle half of the display: x is
     * width/4 and its size is width/2 by the full height. On a 1920 by 1080 display that gives x
     * 480, width 960 and height 1080. Any exception here is swallowed without a log.
     */
    private void showSearchPopup() {

        try {
            createSearchPopup();

            searchPopup.showAtLocation(layoutTelevision, Gravity.NO_GRAVITY, 0, 0);


            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();


            // Focusable is set before update, which applies the change to the window already
            // showing so the popup can take key input.
            searchPopup.setFocusable(true);
            searchPopup.setOutsideTouchable(true);
            searchPopup.update(width / 4, 0, width / 2, height);


            LinearLayout linearLayout = (LinearLayout) searchPopup.getContentView();
            View btnReturn = linearLayout.findViewById(R.id.btn_return);
            btnReturn.setFocusable(true);
            // Initial focus goes to the return button, so a D-pad user can leave the popup
            // straight away.
            btnReturn.requestFocus();

        } catch (Exception ex) {
        }


    }

    /**
     * Forwards a key code from outside to the current instance. While no view exists the call does
     * nothing.
     */
    public static void dispatchBackKey(int keyCode) {
        if (instance != null) {
            instance.onBackKeyPressed(keyCode);
        }
    }


    /**
     * Shared by onClick and onKey. If getting the current fragment's tag throws, the exception is
     * printed and the click still goes through.
     */
    private void handleClick(int id) {
        // Ignore clicks while another fragment is in front
        try {
            if (!MainActivity.getInstance().getCurrentFragment().getTag().equals(TAG)) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (id) {

            case R.id.btn_search:
                showSearchPopup();
                break;

            // The preview toggles fullscreen; a shown channel panel means normal mode, so the
            // click enters fullscreen.
            case R.id.layout_preview:
                if (layoutChannels.isShown()) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
                break;
            case R.id.btn_replay:
                // Opens the time-shift screen after 300 ms instead of right away.
                BaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openTimeShift();
                    }
                },300);


                break;
            case R.id.btn_tv_guide:
                openTvGuide();
                break;
            case R.id.btn_recordings:
                FragmentMyRecords fragmentMyRecords = new FragmentMyRecords();
                MainActivity.getInstance().addToBackStack(TAG);
                MainActivity.getInstance().showFragment(fragmentMyRecords, FragmentMyRecords.TAG);
                break;
            case R.id.btn_my_fav:
                openFavourites();
                break;
            case R.id.btn_social_tv:
                openSocialTv();
                break;
            case R.id.btn_update_tv:
                updateChannels();
                break;
            case R.id.btn_multi_tv:
                // Besides opening the multi TV screen, this hides the root; onHiddenChanged(false)
                // makes it visible again.
                FragmentMultiTV fragmentMultiTV = new FragmentMultiTV();
                MainActivity.getInstance().addToBackStack(TAG);
                MainActivity.getInstance().showFragment(fragmentMultiTV, FragmentMultiTV.TAG);

                layoutTelevision.setVisibility(View.GONE);
                break;

            case R.id.btn_sport_center:

                FragmentSportCenter fragmentSportCenter = new FragmentSportCenter();
                MainActivity.getInstance().addToBackStack(TAG);
                MainActivity.getInstance().showFragment(fragmentSportCenter, FragmentSportCenter.TAG);

                break;
            case R.id.img_featured_category:
                openFeaturedCategory();
                break;
        }
    }


    /**
     * Reacts only to BACK. It leaves fullscreen only when this fragment is in front and the
     * channel panel is hidden; other key codes do nothing.
     */
    private void onBackKeyPressed(int keyCode) {
        try {

            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    if (MainActivity.getInstance().getCurrentFragment().getTag().equals(TAG)) {
                        if (!layoutChannels.isShown())
                            exitFullscreen();
                    }
                    break;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the views, routes click, key and focus events from each button to this fragment, and
     * starts the featured image request and the clock. It then sets up the two category grids;
     * their data comes later from the loaders started in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_television, container, false);

        ButterKnife.bind(this, view);
        // Start of the timing logged in onResume().
        startTime = System.currentTimeMillis();

        btnSocialTV.setOnClickListener(this);
        btnMyFav.setOnClickListener(this);
        btnReplay.setOnClickListener(this);
        btnTVGuide.setOnClickListener(this);
        imgFeaturedCategory.setOnClickListener(this);
        layoutPreview.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSportCenter.setOnClickListener(this);
        btnMultiTV.setOnClickListener(this);
        btnRecordings.setOnClickListener(this);
        btnUpdateTV.setOnClickListener(this);


        // Set after binding, so dispatchBackKey never reaches a fragment whose view fields are
        // unset.
        instance = this;
        loadFeaturedCategory();
        // Starts the one-second clock loop; onDestroyView() stops it.
        BaseApplication.getHandler().post(clockTicker);


        countryAdapter = new CountryCategoriesAdapter(getActivity());
        featuredAdapter = new FeaturedCategoriesAdapter(getActivity());

        // With HORIZONTAL orientation the span count is the row count. Countries therefore fill
        // five rows and featured categories two, both scrolling sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.HORIZONTAL, false);
        rvBrowseCountry.setLayoutManager(gridLayoutManager);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        rvFeatured.setLayoutManager(gridLayoutManager);


        rvBrowseCountry.setAdapter(countryAdapter);
        rvFeatured.setAdapter(featuredAdapter);

        // Both item listeners open the watch screen at the clicked index of their own list, and
        // only while this fragment is in front. They fill the same four keys from the two adapters
        // and the default favourites.
        countryAdapter.setOnItemClickListener(new CountryCategoriesAdapter.CategoryClickListener() {
            @Override
            public void onItemClick(int pos) {
                try {
                    if (MainActivity.getInstance().getCurrentFragment().getTag().equals(TAG)) {
                        FragmentWatchTV watchFragment = new FragmentWatchTV();
                        Bundle bundle = new Bundle();
                        bundle.putInt("movie_index", pos);
                        bundle.putSerializable("movie_list", countryAdapter.getCategories());
                        bundle.putSerializable("stream_categories_theme", featuredAdapter.getCategories());
                        bundle.putSerializable("stream_categories_countries", countryAdapter.getCategories());
                        bundle.putSerializable("stream_categories_favourite", StreamRepository.getDefaultCategories());
                        watchFragment.setArguments(bundle);
                        MainActivity.getInstance().addToBackStack(TAG);
                        MainActivity.getInstance().showFragment(watchFragment, FragmentWatchTV.TAG);
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        });

        featuredAdapter.setOnItemClickListener(new FeaturedCategoriesAdapter.CategoryClickListener() {
            @Override
            public void onItemClick(int pos) {
                try {
                    if (MainActivity.getInstance().getCurrentFragment().getTag().equals(TAG)) {
                        FragmentWatchTV watchFragment = new FragmentWatchTV();
                        Bundle bundle = new Bundle();
                        bundle.putInt("movie_index", pos);
                        bundle.putSerializable("movie_list", featuredAdapter.getCategories());
                        bundle.putSerializable("stream_categories_theme", featuredAdapter.getCategories());
                        bundle.putSerializable("stream_categories_countries", countryAdapter.getCategories());
                        bundle.putSerializable("stream_categories_favourite", StreamRepository.getDefaultCategories());
                        watchFragment.setArguments(bundle);
                        MainActivity.getInstance().addToBackStack(TAG);
                        MainActivity.getInstance().showFragment(watchFragment, FragmentWatchTV.TAG);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // onKey returns false, so after handleClick runs the key event continues to the view's own
        // handling.
        btnSocialTV.setOnKeyListener(this);
        btnMyFav.setOnKeyListener(this);
        btnTVGuide.setOnKeyListener(this);
        btnReplay.setOnKeyListener(this);
        layoutPreview.setOnKeyListener(this);
        btnSearch.setOnKeyListener(this);
        btnMultiTV.setOnKeyListener(this);
        btnSportCenter.setOnKeyListener(this);
        imgFeaturedCategory.setOnKeyListener(this);
        btnRecordings.setOnKeyListener(this);
        btnUpdateTV.setOnKeyListener(this);

        // Most buttons get the scaling listener; the preview and the featured image get the
        // background-only one.
        btnSocialTV.setOnFocusChangeListener(buttonFocusListener);
        btnMyFav.setOnFocusChangeListener(buttonFocusListener);
        btnReplay.setOnFocusChangeListener(buttonFocusListener);
        btnTVGuide.setOnFocusChangeListener(buttonFocusListener);
        btnRecordings.setOnFocusChangeListener(buttonFocusListener);
        btnSearch.setOnFocusChangeListener(buttonFocusListener);

        layoutPreview.setOnFocusChangeListener(backgroundFocusListener);
        imgFeaturedCategory.setOnFocusChangeListener(backgroundFocusListener);
        btnUpdateTV.setOnFocusChangeListener(buttonFocusListener);
        btnSportCenter.setOnFocusChangeListener(buttonFocusListener);
        btnMultiTV.setOnFocusChangeListener(buttonFocusListener);


        // The featured row takes the initial focus.
        rvFeatured.requestFocus();

        return view;
    }


    /**
     * Set in onCreateView and read by onResume for its timing log.
     */
    long startTime = 0;

    /**
     * Maps loader ids to queries: 1002 for featured categories, 1003 for country categories, 1009
     * for a stream name search and 1106 for streams with tv_archive = 1. Any other id returns
     * null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri featuredUri = AtlasContract.FeaturedStreamsCategory.contentUri;
        Uri countryUri = AtlasContract.CountryStreamsCategory.contentUri;
        Uri streamUri = AtlasContract.Streams.contentUri;
        CursorLoader cursorLoader = null;

        switch (id) {
            case 1002:
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), featuredUri, null, null, null, null);
                break;
            case 1003:
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), countryUri, null, null, null, null);
                break;
            case 1009: //search streams
                // args must be non-null for loader 1009; it is the bundle built by the search
                // popup.
                String searchString = args.getString("search_string");
                String selection = "name LIKE ?   ";
                // The query is a bound argument wrapped in %, so it matches names containing it
                // anywhere: "news" becomes "%news%". A % or _ inside the query still acts as a
                // LIKE wildcard.
                String[] selectionArgs = {"%" + searchString + "%"};
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), streamUri, null, selection, selectionArgs, null);
                break;
            case 1106:
                String vodSelection = "tv_archive= ?";
                String[] selectionNumArgs = {"1"};
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), streamUri, null, vodSelection, selectionNumArgs, null);
                break;
        }
        return cursorLoader;
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    /**
     * Results are used only while the front fragment's class name equals TAG. Otherwise the cursor
     * is ignored and the lists stay as they were.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (MainActivity.getInstance().getCurrentFragment().getClass().getSimpleName().equals(TAG)) {
            ArrayList<Category> countryCategories = new ArrayList<>();
            ArrayList<Category> featuredCategories = new ArrayList<>();
            ArrayList<TVStream> tvStreams = new ArrayList<>();
            ArrayList<TVStream> streamArchive = new ArrayList<>();
            try {


                switch (loader.getId()) {

                    case 1003: //country categories
                        if (cursor.moveToFirst()) {

                            do {
                                Category category = new Category();
                                // Columns are looked up by name. getColumnIndex returns -1 for a
                                // missing column, the read then throws, and the catch below prints
                                // the error.
                                category.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                                category.category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                                category.category_img = cursor.getString(cursor.getColumnIndex("category_img"));
                                category.small_flag = cursor.getString(cursor.getColumnIndex("small_flag"));

                                // The key is "streams" plus the category id, for example
                                // "streams12" for id "12". A category is listed only when that
                                // stored count is 0 or was never stored.
                                int count = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt("streams" + category.category_id, 0);
                                if (count == 0)
                                    countryCategories.add(category);


                            } while (cursor.moveToNext());

                            // The adapter is updated only when the cursor has at least one row, so
                            // an empty result leaves the old list showing.
                            countryAdapter.setCategories(countryCategories);
                            countryAdapter.notifyDataSetChanged();


                        }
                        break;
                    case 1002: // Featured Categories
                        if (cursor.moveToFirst()) {

                            do {
                                Category category = new Category();
                                category.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                                category.category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                                category.category_img = cursor.getString(cursor.getColumnIndex("category_img"));
                                category.small_flag = cursor.getString(cursor.getColumnIndex("small_flag"));


                                int count = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt("streams" + category.category_id, 0);
                                if (count == 0)
                                    featuredCategories.add(category);
                            } while (cursor.moveToNext());

                            featuredAdapter.setCategories(featuredCategories);
                            featuredAdapter.notifyDataSetChanged();


                        }
                        break;
                    case 1009:
                        // The watch screen opens even when the search matched nothing, in which
                        // case it receives an empty list.
                        tvStreams = CursorMappers.readTvStreams(cursor);

                        FragmentWatchTV watchFragment = new FragmentWatchTV();
                        Bundle bundle = new Bundle();
                        bundle.putInt("movie_index", 0);
                        bundle.putSerializable("live_stream", tvStreams);
                        bundle.putBoolean("search_stream", true);
                        watchFragment.setArguments(bundle);
                        MainActivity.getInstance().addToBackStack(TAG);
                        MainActivity.getInstance().showFragment(watchFragment, FragmentWatchTV.TAG);
                        break;
                    case 1106:
                        if (cursor.moveToFirst()) {

                            do {

                                TVStream stream = CursorMappers.readTvStream(cursor);

                                // Checks tv_archive again in code; with the 1106 query this keeps
                                // only rows whose value is nonzero.
                                if (stream.tv_archive != 0) {
                                    streamArchive.add(stream);
                                }

                            } while (cursor.moveToNext());

                        }
                        // Always replaces channelStreams, with an empty list when the cursor has
                        // no rows.
                        channelStreams = streamArchive;
                        break;
                    default:
                        break;
                }

            } catch (Exception ex) {

                // A failure inside a mapping loop skips the adapter update that follows it, so no
                // partial list is shown.
                ex.printStackTrace();
            }
        }


    }


    /**
     * When the flag is true, the preview surface is hidden and the player released. Before the
     * delayed player creation in onResume() has run, that call throws and is caught; super is still
     * called.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            if (hidden) {


                mSurface.setVisibility(View.GONE);
                layoutTelevision.setClickable(false);
                player.stop();
            } else {
                // Visibility is restored here because opening the multi TV screen set the root to
                // GONE.
                layoutTelevision.setClickable(true);
                layoutTelevision.setVisibility(View.VISIBLE);
                mSurface.setVisibility(View.VISIBLE);
                refreshChannelList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onHiddenChanged(hidden);
    }


    /**
     * Plays the stored featured stream with the Exo player (mode 0).
     */
    public void refreshChannelList() {


        // Called from onHiddenChanged and from the delayed runnable in onResume; player must be
        // non-null by then.
        String streamUrl = AppHelper.buildStreamUrlForId(PreferenceStore.getInstance(BaseApplication.getAppContext()).getFeaturedStream());

        player.setPlayerMode(0);
        player.open(streamUrl);
    }

    @Override
    public void onClick(View v) {

        handleClick(v.getId());
    }

    /**
     * Treats only DPAD_CENTER and ENTER as a click, and by returning false it never consumes the
     * event.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                handleClick(v.getId());
                break;
        }

        return false;
    }

    @Override
    public void onResume() {


        // Watches the stream URI and its descendants so a finished update can close the progress
        // dialog. onDestroyView() unregisters it.
        MainActivity.getInstance().getContentResolver().unregisterContentObserver(contentObserver);
        MainActivity.getInstance().getContentResolver().registerContentObserver(
                AtlasContract.Streams.contentUri,
                true,
                contentObserver
        );


        try {
            // Each loader is restarted and then forced, so all three query afresh on every resume.
            // If one throws, the later ones are skipped and the exception is printed.
            getActivity().getSupportLoaderManager().restartLoader(1002, null, this);
            getActivity().getSupportLoaderManager().getLoader(1002).forceLoad();

            getActivity().getSupportLoaderManager().restartLoader(1003, null, this);
            getActivity().getSupportLoaderManager().getLoader(1003).forceLoad();

            getActivity().getSupportLoaderManager().restartLoader(1106, null, this);
            getActivity().getSupportLoaderManager().getLoader(1106).forceLoad();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        long currentTime = System.currentTimeMillis();

        // Logs the milliseconds since onCreateView; for example 1250 if the view was created 1.25
        // s earlier.
        Logger.log(TAG, " Speed : " + (currentTime - startTime));
        Logger.log(TAG, String.format(" Current millisecond is %d", System.currentTimeMillis()));


        // After 800 ms this stops any earlier player, attaches a new PlayerController to this
        // fragment's view, starts the featured stream and fills in the channel count. Failures in
        // this block are printed.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {


                try {

                    if (player != null) {
                        player.stop();
                    }
                    player = new PlayerController();
                    player.attach(getView());
                    refreshChannelList();
                    int count = BaseApplication.getDatabase().getAllTvStreams().size();


                    txtNumAvailableChannels.setText(String.valueOf(count));


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 800);


        // super.onResume runs only after the loads and the delayed task are set up.
        super.onResume();
    }


    /**
     * Picks the 24-hour or 12-hour form from the stored preference on every tick, so a changed
     * setting shows within a second.
     */
    private final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {

            if (PreferenceStore.getInstance(BaseApplication.getAppContext()).isTimeFormat24()) {
                txtCurrentTime.setText(TimeUtils.getCurrentTime24h());
            } else {
                txtCurrentTime.setText(TimeUtils.getCurrentTime12h());
            }

            // Reschedules itself every 1000 ms; it stops only when onDestroyView() removes it.
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * The Handler binds to the thread that constructs the fragment. Before the first update
     * updateProgressDialog is null; the resulting exception is caught.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        // Any change under the stream URI dismisses the current update dialog, whether or not an
        // update was requested.
        @Override
        public void onChange(boolean selfChange, Uri uri) {

            try {
                updateProgressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Stops the player, the clock and the observer, and destroys the search loader, before
     * clearing instance. Loaders 1002, 1003 and 1106 are not destroyed here.
     */
    @Override
    public void onDestroyView() {

        Logger.log("---------------------Fragment Television onDestroy------------------");

        try {
            if (player != null) {
                player.stop();
            }

            BaseApplication.getHandler().removeCallbacks(clockTicker);
            MainActivity.getInstance().getContentResolver().unregisterContentObserver(contentObserver);
            MainActivity.getInstance().getSupportLoaderManager().destroyLoader(1009);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Cleared outside the try, so dispatchBackKey stops reaching this fragment even if the
        // teardown above fails.
        instance = null;
        super.onDestroyView();
    }


}
