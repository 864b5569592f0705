/*
 * Shows movie streams for a set of categories in a horizontal two-row grid, under a tab strip of
 * Back, Search and one tab per category. setupTabs reads the categories and start index from the
 * fragment arguments and selects a tab. selectTab either goes back, shows the searched list passed
 * in the arguments, or restarts loader 1007 to query the Movies content URI for one category.
 * onLoadFinished turns the cursor into MovieStream objects, and sortMovies shows a copy sorted by
 * the stored sort mode. Keys forwarded through the static forwardKeyPress can open a popup that
 * changes that mode and sorts again.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.MoviesAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentMovies extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    public static final String TAG = FragmentMovies.class.getSimpleName();

    @Bind(R.id.rv_movies)
    RecyclerView rvMovies;

    @Bind(R.id.movies_menu)
    SlidingTabLayout moviesMenu;

    @Bind(R.id.layout_movies)
    View layoutMovies;

    @Bind(R.id.fragment_container)
    LinearLayout fragmentContainer;

    private MoviesAdapter adapter;
    /**
     * Category list from the movie_list argument; a tab position minus two indexes into it.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Set once the view is built and cleared in onDestroyView(), so forwardKeyPress only reaches the live
     * instance. It holds only the latest one.
     */
    private static FragmentMovies sInstance;
    /**
     * Items in the order they were loaded, or the search list for tab 1. sortMovies reads this
     * list but gives its sorted result only to the adapter, so mode 0 brings the loaded order
     * back.
     */
    ArrayList<MovieStream> movies = new ArrayList<>();
    /**
     * Holds the movie_index argument (a category index), 1 in search mode, or the raw tab position
     * after a tab click.
     */
    private int selectedIndex = 0;

    /**
     * Expects arguments with movie_list, movie_index and is_search, plus movie for search. A
     * missing bundle or a wrong type ends in the catch and leaves the tabs unset. Tab names are
     * the two fixed labels followed by each category name, and they are only filled while the menu
     * holds no names.
     */
    private void setupTabs() {
        Bundle bundle = getArguments();
        try {
            categories = (List) bundle.getSerializable("movie_list");
            selectedIndex = bundle.getInt("movie_index");

            if (moviesMenu.getStrTabNames().size() == 0) {
                moviesMenu.setDistributeEvenly(false);
                moviesMenu.setCustomTabView(R.layout.custom_tab);

                List<Integer> nameResIDs = Arrays.asList(R.string.tab_back,
                        R.string.tab_search);

                List<String> strs = new ArrayList<>();
                for (Integer resID : nameResIDs) {
                    strs.add(getString(resID));
                }

                for (Category category : categories) {
                    strs.add(category.category_name);
                }
                moviesMenu.setStrTabNames(strs);
                moviesMenu.populateTabs();
                moviesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
                    @Override
                    public void onItemClicked(int position) {
                        selectedIndex = position;
                        selectTab(position);
                    }
                });
            }

            // Search mode selects tab 1. Otherwise the Search tab is hidden and the category is
            // offset by the two fixed tabs, e.g. movie_index 0 selects tab 2, the first category.
            if (getArguments().getBoolean("is_search")) {
                selectedIndex = 1;
                moviesMenu.selectTab(selectedIndex);
            } else {
                moviesMenu.hideTab(1);
                moviesMenu.selectTab(selectedIndex + 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Item clicks open FragmentWatches with the clicked position and the adapter's current list,
     * so the index matches the shown, possibly sorted, order rather than movies.
     */
    private void setupMovieList() {
        adapter = new MoviesAdapter(getActivity());
        // Two rows laid out horizontally, so the grid scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        rvMovies.setLayoutManager(gridLayoutManager);
        rvMovies.setAdapter(adapter);
        adapter.setListener(new MoviesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MainActivity activity = (MainActivity) getActivity();
                FragmentWatches fragment = new FragmentWatches();
                Bundle bundle = new Bundle();
                bundle.putInt("movie_index", position);
                bundle.putSerializable("movie_list", (Serializable) adapter.getMovies());
                fragment.setArguments(bundle);
                activity.detachFragment(TAG);
                activity.showOrAddFragment(fragment, FragmentWatches.TAG);
            }
        });
    }

    private PopupWindow sortPopup;

    /**
     * Builds a fresh popup on each call. The radio button for the stored mode is checked before
     * any listener is attached, so that first check neither writes the preference nor sorts.
     */
    private void buildSortPopup() {
        final int selectedSortMode = PreferenceStore.getInstance(BaseApplication.getAppContext())
                .getMoviesSortMode();

        View layout = getLayoutInflater().inflate(R.layout.popup_sort_mode, null);
        RadioButton rbSortAsc = (RadioButton) layout.findViewById(R.id.radio_a_z);
        RadioButton rbSortDesc = (RadioButton) layout.findViewById(R.id.radio_z_a);
        RadioButton rbDefault = (RadioButton) layout.findViewById(R.id.radio_default_sort);
        RadioButton rbTopAdded = (RadioButton) layout.findViewById(R.id.radio_top_added);

        // Sort modes: 0 default, 1 A-Z, 2 Z-A, 3 last added.
        switch (selectedSortMode) {
            // A stored mode outside 0 to 3 leaves every button unchecked.
            case 0:
                rbDefault.setChecked(true);
                break;
            case 1:
                rbSortAsc.setChecked(true);
                break;
            case 2:
                rbSortDesc.setChecked(true);
                break;
            case 3:
                rbTopAdded.setChecked(true);
                break;
        }

        // Each listener acts only when isChecked is true, so a button turning off does nothing. A
        // button turning on stores its mode and re-sorts at once.
        rbSortAsc.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.getInstance(BaseApplication.getAppContext())
                            .setMoviesSortMode(1);

                    sortMovies();
                }
            }
        });

        rbSortDesc.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.getInstance(BaseApplication.getAppContext())
                            .setMoviesSortMode(2);

                    sortMovies();
                }
            }
        });

        rbDefault.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.getInstance(BaseApplication.getAppContext())
                            .setMoviesSortMode(0);
                    sortMovies();
                }
            }
        });
        rbTopAdded.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.getInstance(BaseApplication.getAppContext())
                            .setMoviesSortMode(3);
                    sortMovies();
                }
            }
        });

        // WRAP_CONTENT is only the first size; showSortPopup resizes the popup after showing it.
        sortPopup = new PopupWindow(
                layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View btnreturn = layout.findViewById(R.id.btn_return);
        btnreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });

        // Elevation exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sortPopup.setElevation(5.0f);
        }
    }

    /**
     * Shows the popup over layoutMovies, then makes it focusable and dismissable by an outside
     * touch. Focus moves to the return button so D-pad keys land inside the popup. Any exception
     * is swallowed without a log.
     */
    private void showSortPopup() {
        try {
            buildSortPopup();
            sortPopup.showAtLocation(layoutMovies, Gravity.NO_GRAVITY, 0, 0);

            Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // getWidth and getHeight give the default display size in pixels. For 1920 by 1080,
            // the update below puts the popup at x 480, 960 wide and 1080 tall.
            int width = display.getWidth();
            int height = display.getHeight();
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);

            // Centre the popup over the middle half of the screen.
            sortPopup.update(width / 4, 0, width / 2, height);

            LinearLayout layout = (LinearLayout) sortPopup.getContentView();
            View view = layout.findViewById(R.id.btn_return);
            view.setFocusable(true);
            view.requestFocus();
        } catch (Exception ignored) {
        }
    }

    /**
     * Entry point for key presses from outside; with no live view (sInstance null) the key is
     * dropped.
     */
    public static void forwardKeyPress(int key) {
        if (sInstance != null) {
            sInstance.handleKeyPress(key);
        }
    }

    // Tab 0 is Back, tab 1 is Search results, category tabs follow.
    private void selectTab(int position) {
        try {
            if (position == 0) {
                ((MainActivity) getActivity()).onBackPressed();
            } else if (position == 1) {
                // Tab 1 shows the movie argument unsorted and replaces movies without any reload.
                movies = (ArrayList<MovieStream>) getArguments().getSerializable("movie");
                adapter.setMovies(movies);
                adapter.notifyDataSetChanged();
            } else {
                // Positions past the last category do nothing, e.g. position 5 with three
                // categories gives index 3.
                int categoryIndex = position - 2;
                if (categoryIndex < categories.size()) {
                    Category category = categories.get(categoryIndex);

                    Bundle args = new Bundle();
                    args.putString("category_id", category.category_id);

                    // restartLoader drops any earlier 1007 load and passes the new category id.
                    // forceLoad then starts the query, and its results arrive in onLoadFinished.
                    MainActivity.getInstance().getSupportLoaderManager().restartLoader(1007, args, this);
                    MainActivity.getInstance().getSupportLoaderManager().getLoader(1007).forceLoad();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the sort popup when this fragment is on top of the back stack.
    private void handleKeyPress(int keyCode) {
        // Tab, Delete, Menu, Play/Pause and Forward Delete all lead to the popup; other keys are
        // ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                try {
                    // The name of the top back stack entry must equal TAG. An empty stack gives
                    // index -1, which throws and is caught, so no popup is shown.
                    String tag = getActivity().getSupportFragmentManager().getBackStackEntryAt(getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                    Logger.log(tag);
                    if (tag.equals(TAG)) {
                        showSortPopup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the Movies content URI for rows whose category_id equals the id in args, with
        // all columns and no sort order. Only id 1007 gets a loader; any other id gets null.
        Uri contentUri = AtlasContract.Movies.contentUri;
        String where = "category_id= ?";
        // args is read before the id check, so every call must pass a bundle that holds
        // category_id.
        String[] whereArgs = new String[]{args.getString("category_id")};
        switch (id) {
            case 1007:
                return new CursorLoader(
                        BaseApplication.getAppContext(),
                        contentUri,
                        null, where, whereArgs, null);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movie, container, false);

        // Views must be bound before both setup calls, which use them.
        ButterKnife.bind(this, v);

        setupMovieList();
        setupTabs();

        // Registered only after setup, so forwarded keys reach a fully built fragment.
        sInstance = this;
        return v;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // movies is replaced before reading, and the adapter is updated even when the cursor is empty.
        movies = new ArrayList<>();
        try {
            switch (loader.getId()) {
                case 1007:
                    if (data.moveToFirst()) {
                        do {
                            MovieStream stream = CursorMappers.readMovieStream(data);
                            movies.add(stream);
                        } while (data.moveToNext());
                    }

                    // The unsorted list is shown first, then sortMovies replaces it with the
                    // sorted copy.
                    adapter.setMovies(movies);
                    adapter.notifyDataSetChanged();
                    sortMovies();
                    break;
            }
        } catch (Exception ex) {
            // A failure while reading skips the adapter update, leaving the earlier list on screen
            // while movies holds only the rows read so far.
            ex.printStackTrace();
        }
    }

    /**
     * Sorts a copy of movies by the stored mode and hands it to the adapter; mode 0 or any unknown
     * mode keeps the loaded order. Collections.sort is stable, so equal names or equal added
     * values keep their loaded order.
     */
    public void sortMovies() {
        final int sortMode = PreferenceStore.getInstance(BaseApplication.getAppContext())
                .getMoviesSortMode();

        List<MovieStream> movieStreamList = new ArrayList<>();
        movieStreamList.addAll(movies);
        if (sortMode == 1) {
            Collections.sort(movieStreamList, new Comparator<MovieStream>() {
                public int compare(MovieStream m1, MovieStream m2) {
                    // Reduces the compareToIgnoreCase result to -1, 0 or 1. For example, "alpha"
                    // against "Beta" gives -1, so alpha comes first whatever the case.
                    return m1.name.compareToIgnoreCase(m2.name) > 0 ? 1 : m1.name.compareToIgnoreCase(m2.name) < 0
                            ? -1
                            : 0;
                }
            });
        } else if (sortMode == 2) {
            Collections.sort(movieStreamList, new Comparator<MovieStream>() {
                public int compare(MovieStream m1, MovieStream m2) {
                    // Same test with the signs swapped, giving Z to A order.
                    return m1.name.compareToIgnoreCase(m2.name) > 0 ? -1 : m1.name.compareToIgnoreCase(m2.name) < 0
                            ? 1
                            : 0;
                }
            });
        } else if (sortMode == 3) {
            Collections.sort(movieStreamList, new Comparator<MovieStream>() {
                public int compare(MovieStream m1, MovieStream m2) {
                    // Compares the added values as longs with the larger first, so an item with
                    // 200 sorts before one with 100.
                    return Long.valueOf(m1.added) < Long.valueOf(m2.added) ? 1 : Long.valueOf(m1.added) > Long.valueOf(m2.added)
                            ? -1
                            : 0;
                }
            });
        }
        adapter.setMovies(movieStreamList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sInstance = null;
    }
}
