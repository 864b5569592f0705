/*
 * Shows up to four live TV streams side by side, one PlayerController per tile, and lets the user
 * pick a channel for a tile, mute a tile, or enlarge one tile by hiding the others. onCreateView
 * binds the views, unlocks as many tiles as the user's maxConnections allows, and attaches the
 * four players with this fragment as their listener. Pressing an unlocked tile stores its index in
 * selectedScreen and, after a short delay, opens a popup of categories and channels. Choosing a
 * channel calls onChannelSelected, which opens the stream on the player that selectedScreen names.
 * Clicks and the centre or enter key all go through handleViewAction, and onDestroy dismisses the
 * popup, unbinds the views and stops the players.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.player.PlayerController;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.CategoryAdapter2;
import iptv.royalone.atlas.view.adapter.ChannelAdapter2;

import java.util.ArrayList;

public class FragmentMultiTV
        extends BaseFragment
        implements View.OnClickListener,
        View.OnKeyListener, PlayerController.PlaybackListener, ChannelAdapter2.ChannelClickListener {

    /**
     * Holds the fragment that is between onCreateView and onDestroy, or null otherwise.
     * dispatchBackKey uses it to reach this fragment from static code.
     */
    static FragmentMultiTV instance;
    public static final String TAG = FragmentMultiTV.class.getSimpleName();
    
    @Bind(R.id.txt_max_connections) CustomTextView txtMaxConnections;

    @Bind(R.id.layout_channel1) View channel1;
    @Bind(R.id.layout_channel2) View channel2;
    @Bind(R.id.layout_channel3) View channel3;
    @Bind(R.id.layout_channel4) View channel4;

    @Bind (R.id.layout_container) View layoutContainer;

    @Bind(R.id.btn_sound1) ImageView btnSound1;
    @Bind(R.id.btn_sound2) ImageView btnSound2;
    @Bind(R.id.btn_sound3) ImageView btnSound3;
    @Bind(R.id.btn_sound4) ImageView btnSound4;

    @Bind(R.id.btn_screen1) ImageView btnScreen1;
    @Bind(R.id.btn_screen2) ImageView btnScreen2;
    @Bind(R.id.btn_screen3) ImageView btnScreen3;
    @Bind(R.id.btn_screen4) ImageView btnScreen4;

    @Bind (R.id.layout_buttons1) View layoutButtons1;
    @Bind (R.id.layout_buttons2) View layoutButtons2;
    @Bind (R.id.layout_buttons3) View layoutButtons3;
    @Bind (R.id.layout_buttons4) View layoutButtons4;
    @Bind (R.id.layout_header) View layoutHeader;
    @Bind (R.id.layout_section1) View layoutSection1;
    @Bind (R.id.layout_section2) View layoutSection2;

    @Bind (R.id.layout_container1) View layoutContainer1;
    @Bind (R.id.layout_container2) View layoutContainer2;
    @Bind (R.id.layout_container3) View layoutContainer3;
    @Bind (R.id.layout_container4) View layoutContainer4;

    @Bind (R.id.txt_channel_name1) CustomTextView txtChannelName1;
    @Bind (R.id.txt_channel_name2) CustomTextView txtChannelName2;
    @Bind (R.id.txt_channel_name3) CustomTextView txtChannelName3;
    @Bind (R.id.txt_channel_name4) CustomTextView txtChannelName4;

    private PlayerController player1,player2,player3,player4;
    /**
     * Index 0 to 3 of the tile the next chosen channel goes to. A tile press in handleViewAction
     * sets it before the popup opens, and onChannelSelected reads it.
     */
    private int selectedScreen=0;

    /**
     * The popup currently shown, or null. showChannelPopup replaces it, and it is cleared when a
     * channel is chosen or the fragment is destroyed.
     */
    private PopupWindow channelPopup;
    private ChannelAdapter2 channelAdapter;
    private CategoryAdapter2 categoryAdapter;


    /**
     * Builds a new popup with fresh adapters each time: a category list, and a channel list that
     * starts on the first category. Each list handles the centre and enter keys itself, and a
     * category click or key press reloads the channel list. The database must return at least one
     * category, because the first one is read with get(0).
     */
    private void showChannelPopup() {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_multitv, null);

        final ListView channelList = (ListView) layout.findViewById(R.id.list_channels);
        final ListView categoryList = (ListView) layout.findViewById(R.id.list_categories);


        channelAdapter = new ChannelAdapter2(channelList);
        channelAdapter.setClickListener(this);
        channelList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down event of centre or enter acts. The selected row index is used
                // directly as an index into getStreams(). Returning false leaves the event to the
                // list's own handling.
                if(event.getAction()==KeyEvent.ACTION_DOWN && (event.getKeyCode()== KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){

                    int position = channelList.getSelectedItemPosition();

                    TVStream stream = channelAdapter.getStreams().get(position);

                    onChannelSelected(stream);

                }

                return false;
            }
        });

        categoryAdapter = new CategoryAdapter2(categoryList);

        final ArrayList<Category> categories = BaseApplication.getDatabase().getStreamCategories();
        categoryAdapter.setCategories(categories);
        categoryAdapter.notifyDataSetChanged();

        categoryList.setAdapter(categoryAdapter);

        //select first category
        channelAdapter.setStreams(BaseApplication.getDatabase().getTvStreamsByCategory(categoryAdapter.getCategories().get(0).category_id));
        // setStreams runs before the adapter is attached, so the list first shows the first
        // category's channels.
        channelList.setAdapter(channelAdapter);

        categoryList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction()==KeyEvent.ACTION_DOWN && (event.getKeyCode()== KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){

                    int position = categoryList.getSelectedItemPosition();

                    Category category = categoryAdapter.getCategories().get(position);

                    channelAdapter.setStreams(BaseApplication.getDatabase().getTvStreamsByCategory(category.category_id));
                    // Setting the adapter again after setStreams makes the list rebuild its rows
                    // from the new streams.
                    channelList.setAdapter(channelAdapter);

                    // Focus moves to the channel list 200 ms later on the application handler, so
                    // the d-pad continues in the newly loaded channels.
                    BaseApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           channelList.requestFocusFromTouch();
                        }
                    }, 200);

                }

                return false;
            }
        });

        // A touch click on a category reloads the channels the same way but leaves focus where it
        // is.
        categoryAdapter.setClickListener(new CategoryAdapter2.CategoryClickListener() {
            @Override
            public void onCategoryClick(Category category) {
                channelAdapter.setStreams(BaseApplication.getDatabase().getTvStreamsByCategory(category.category_id));
                channelList.setAdapter(channelAdapter);
            }
        });


        // A popup still open from an earlier tile press is closed before its reference is
        // replaced.
        if(channelPopup!=null){
            channelPopup.dismiss();
        }

        channelPopup = new PopupWindow(layout,
                GridLayout.LayoutParams.WRAP_CONTENT,
                GridLayout.LayoutParams.WRAP_CONTENT);

        // The popup is first shown at 0,0 against layoutContainer's window, then moved and resized
        // by update below.
        channelPopup.showAtLocation(layoutContainer, Gravity.NO_GRAVITY, 0, 0);

        Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated

        channelPopup.setFocusable(true);
        channelPopup.setOutsideTouchable(true);
        // update also applies the focusable and outside-touch flags, which were set after showing.
        // The popup spans the middle half of the screen at full height; on a 1920 by 1080 display
        // it sits at x 480, y 0, with size 960 by 1080.
        channelPopup.update(width / 4, 0, width / 2, height);

    }

    /**
     * Opens the popup 100 ms later on the application handler instead of inside the click or key
     * callback that asked for it.
     */
    private void scheduleChannelPopup(){

        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showChannelPopup();
            }
        },100);

    }

    /**
     * Static entry point for back keys. It does nothing while instance is null, which is before
     * onCreateView and after onDestroy.
     */
    public static void dispatchBackKey(int keyCode){

        if(instance!=null){
            instance.handleBackKey(keyCode);
        }

    }


    /**
     * Only KEYCODE_BACK acts, and it hands the press to MainActivity's back handling. Any other
     * key code passed in is ignored.
     */
    private void handleBackKey(int keyCode){

        if(keyCode==KeyEvent.KEYCODE_BACK){


            MainActivity.getInstance().onBackPressed();

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_multitv, container, false);
        // Binding must come first, because every annotated field below is null until it runs.
        ButterKnife.bind(this, view);

        instance =this;

        // The tab layout hidden here is shown again in onDestroy.
        MainActivity.setTabLayoutVisible(false);

        UserInfo user = UserController.getInstance(MainActivity.getInstance()).getUser();
        txtMaxConnections.setText (String.valueOf(user.maxConnections));

        String maxConnectionsMessage = "you have max connections = %d please order more connexions for your code to enable service ";

        // Tile n unlocks when maxConnections is at least n: its lock image hides, its number
        // shows, and it gets this fragment as click and key listener. Otherwise its lock text gets
        // the message with %d replaced by the count, and the tile stops taking focus. For example,
        // a count of 2 unlocks tiles 1 and 2 and shows "max connections = 2" on tiles 3 and 4; 0
        // or less locks all four.
        if (user.maxConnections >= 4) {
            channel4.findViewById(R.id.img_lock).setVisibility(View.GONE);
            channel4.findViewById(R.id.txt_number).setVisibility(View.VISIBLE);
            channel4.setOnClickListener(this);
            channel4.setOnKeyListener(this);
        } else {
            CustomTextView textView = (CustomTextView) channel4.findViewById(R.id.txt_lock);
            textView.setText(String.format(maxConnectionsMessage, user.maxConnections));
            channel4.setFocusable(false);
        }

        if (user.maxConnections >= 3) {
            channel3.findViewById(R.id.img_lock).setVisibility(View.GONE);
            channel3.findViewById(R.id.txt_number).setVisibility(View.VISIBLE);
            channel3.setOnClickListener(this);
            channel3.setOnKeyListener(this);
        } else {
            CustomTextView textView = (CustomTextView) channel3.findViewById(R.id.txt_lock);
            textView.setText(String.format(maxConnectionsMessage, user.maxConnections));
            channel3.setFocusable(false);
        }

        if (user.maxConnections >= 2) {
            channel2.findViewById(R.id.img_lock).setVisibility(View.GONE);
            channel2.findViewById(R.id.txt_number).setVisibility(View.VISIBLE);
            channel2.setOnClickListener(this);
            channel2.setOnKeyListener(this);
        } else {
            CustomTextView textView = (CustomTextView) channel2.findViewById(R.id.txt_lock);
            textView.setText(String.format(maxConnectionsMessage, user.maxConnections));
            channel2.setFocusable(false);
        }

        if (user.maxConnections >= 1) {
            channel1.findViewById(R.id.img_lock).setVisibility(View.GONE);
            channel1.findViewById(R.id.txt_number).setVisibility(View.VISIBLE);
            channel1.setOnClickListener(this);
            channel1.setOnKeyListener(this);
        } else {
            CustomTextView textView = (CustomTextView) channel1.findViewById(R.id.txt_lock);
            textView.setText(String.format(maxConnectionsMessage, user.maxConnections));
            channel1.setFocusable(false);
        }

        // All four players are created and attached to their tiles whatever the count, so the
        // player fields stay non-null until onDestroy. Each starts in mode 2, which onError
        // advances when that player fails.
        player1   = new PlayerController();
        player1.attach(channel1);
        player1.setPlayerMode(2);

        player2   = new PlayerController();
        player2.attach(channel2);
        player2.setPlayerMode(2);

        player3   = new PlayerController();
        player3.attach(channel3);
        player3.setPlayerMode(2);

        player4   = new PlayerController();
        player4.attach(channel4);
        player4.setPlayerMode(2);

        btnSound1.setOnClickListener(this);
        btnSound1.setOnKeyListener(this);

        btnSound2.setOnClickListener(this);
        btnSound2.setOnKeyListener(this);

        btnSound3.setOnClickListener(this);
        btnSound3.setOnKeyListener(this);

        btnSound4.setOnClickListener(this);
        btnSound4.setOnKeyListener(this);

        btnScreen1.setOnKeyListener(this);
        btnScreen1.setOnClickListener(this);

        btnScreen2.setOnKeyListener(this);
        btnScreen2.setOnClickListener(this);

        btnScreen3.setOnKeyListener(this);
        btnScreen3.setOnClickListener(this);

        btnScreen4.setOnKeyListener(this);
        btnScreen4.setOnClickListener(this);

        // One listener serves all four players, so onProgress and onError cannot tell which player
        // called and check every one.
        player1.setPlaybackListener(this);
        player2.setPlaybackListener(this);
        player3.setPlaybackListener(this);
        player4.setPlaybackListener(this);


        return view;
    }

    /**
     * On each progress tick, any player that reports volume -1 while playing is set to 0, the same
     * value the sound buttons use for off. An exception is printed and ends the checks for the
     * remaining players in that tick.
     */
    @Override
    public void onProgress(long ms){

        try {
            if(player1.getVolume() == -1 && player1.isPlaying()) {
                        player1.setVolume(0);
                   }
             if(player2.getVolume() == -1 && player2.isPlaying()) {
                        player2.setVolume(0);
             }
             if(player3.getVolume() == -1 && player3.isPlaying()) {
                        player3.setVolume(0);
             }
                if(player4.getVolume() == -1 && player4.isPlaying()) {
                    player4.setVolume(0);
                }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Builds the stream URL from stream_id and opens it on the player of the tile in
     * selectedScreen. It also shows the channel name and that tile's surfaceForeground view. A
     * value outside 0 to 3 opens nothing, but the popup is still dismissed and cleared.
     */
    @Override
    public void onChannelSelected(TVStream stream) {

        String streamUrl = AppHelper.buildStreamUrlForId(stream.stream_id);
        switch (selectedScreen){

            case 0:
                player1.open(streamUrl );
                txtChannelName1.setText(stream.name);
                channel1.findViewById(R.id.surfaceForeground).setVisibility(View.VISIBLE);
                break;

            case 1:
                player2.open(streamUrl );
                txtChannelName2.setText(stream.name);
                channel2.findViewById(R.id.surfaceForeground).setVisibility(View.VISIBLE);
                break;

            case 2:
                player3.open(streamUrl );
                txtChannelName3.setText(stream.name);
                channel3.findViewById(R.id.surfaceForeground).setVisibility(View.VISIBLE);
                break;

            case 3:
                player4.open(streamUrl );
                txtChannelName4.setText(stream.name);
                channel4.findViewById(R.id.surfaceForeground).setVisibility(View.VISIBLE);
                break;

        }

        if(channelPopup!=null){
            channelPopup.dismiss();
            channelPopup = null;
        }

    }

    /**
     * Stopping a failed player and changing its mode does not open the stream again, and the
     * isLive flag is not used.
     */
    @Override
    public void onError(boolean isLive) {

        // a failed player is stopped and moves on to the next of the three engines
        if(player1.hasError()){
            // Only failed players change. Each step goes 0 -> 1 -> 2 -> 0, for example (2 + 1) % 3
            // = 0.
            player1.stop();
            player1.playerMode = (player1.playerMode + 1) % 3;
        }

        if(player2.hasError()){
            player2.stop();
            player2.playerMode = (player2.playerMode + 1) % 3;
        }

        if(player3.hasError()){
            player3.stop();
            player3.playerMode = (player3.playerMode + 1) % 3;
        }

        if(player4.hasError()){
            player4.stop();
            player4.playerMode = (player4.playerMode + 1) % 3;
        }

    }

    /**
     * Shared by onClick and onKey; it acts on the id of the view that fired.
     */
    public void handleViewAction(int id){

        switch (id){

            case R.id.layout_channel1:
                // The index is stored before the popup is scheduled, so the channel picked in the
                // popup goes to this tile. The tile's surfaceLock view is hidden at the same time.
                selectedScreen = 0;
                channel1.findViewById(R.id.surfaceLock).setVisibility(View.GONE);

                scheduleChannelPopup();

                break;

            case R.id.btn_screen1:

                // Toggles the single-tile view. If tile 2 is shown, tiles 2 to 4, their button
                // bars, the header, layoutSection2 and layoutContainer2 are hidden; otherwise the
                // same views are shown again. isShown is also false when an ancestor is hidden,
                // not only when channel2 itself is.
                if (channel2.isShown()) {

                    channel2.setVisibility(View.GONE);
                    channel3.setVisibility(View.GONE);
                    channel4.setVisibility(View.GONE);

                    layoutButtons2.setVisibility(View.GONE);
                    layoutButtons3.setVisibility(View.GONE);
                    layoutButtons4.setVisibility(View.GONE);

                    layoutHeader.setVisibility(View.GONE);

                    layoutSection2.setVisibility(View.GONE);
                    layoutContainer2.setVisibility(View.GONE);


                }else {

                    channel2.setVisibility(View.VISIBLE);
                    channel3.setVisibility(View.VISIBLE);
                    channel4.setVisibility(View.VISIBLE);

                    layoutButtons2.setVisibility(View.VISIBLE);
                    layoutButtons3.setVisibility(View.VISIBLE);
                    layoutButtons4.setVisibility(View.VISIBLE);

                    layoutHeader.setVisibility(View.VISIBLE);

                    layoutSection2.setVisibility(View.VISIBLE);
                    layoutContainer2.setVisibility(View.VISIBLE);

                }

                break;

            case R.id.btn_sound1:

                // Only a volume of exactly 100 counts as on, and it goes to 0 with the unmute
                // icon. Any other value, including 0 or the -1 that onProgress checks for, goes to
                // 100 with the mute icon.
                if (player1.getVolume() == 100) {
                    player1.setVolume(0);
                    btnSound1.setImageResource(R.drawable.ico_unmute);
                } else {
                    player1.setVolume(100);
                    btnSound1.setImageResource(R.drawable.ico_mute);
                }

                break;

            case R.id.layout_channel2:

                selectedScreen = 1;
                channel2.findViewById(R.id.surfaceLock).setVisibility(View.GONE);

                scheduleChannelPopup();


                break;

            case R.id.btn_screen2:

                // The same toggle for tile 2, tested on tile 1, hiding layoutSection2 and
                // layoutContainer1.
                if (channel1.isShown()) {

                    channel1.setVisibility(View.GONE);
                    channel3.setVisibility(View.GONE);
                    channel4.setVisibility(View.GONE);

                    layoutButtons1.setVisibility(View.GONE);
                    layoutButtons3.setVisibility(View.GONE);
                    layoutButtons4.setVisibility(View.GONE);

                    layoutHeader.setVisibility(View.GONE);

                    layoutSection2.setVisibility(View.GONE);
                    layoutContainer1.setVisibility(View.GONE);


                }else {

                    channel1.setVisibility(View.VISIBLE);
                    channel3.setVisibility(View.VISIBLE);
                    channel4.setVisibility(View.VISIBLE);

                    layoutButtons1.setVisibility(View.VISIBLE);
                    layoutButtons3.setVisibility(View.VISIBLE);
                    layoutButtons4.setVisibility(View.VISIBLE);

                    layoutHeader.setVisibility(View.VISIBLE);

                    layoutSection2.setVisibility(View.VISIBLE);
                    layoutContainer1.setVisibility(View.VISIBLE);

                }

                break;

            case R.id.btn_sound2:

                if (player2.getVolume() == 100) {
                    player2.setVolume(0);
                    btnSound2.setImageResource(R.drawable.ico_unmute);
                } else {
                    player2.setVolume(100);
                    btnSound2.setImageResource(R.drawable.ico_mute);
                }

                break;

            case R.id.layout_channel3:
                selectedScreen = 2;
                channel3.findViewById(R.id.surfaceLock).setVisibility(View.GONE);

                scheduleChannelPopup();

                break;

            case R.id.btn_screen3:

                // Tiles 3 and 4 both test channel2 and hide layoutSection1; tile 3 also hides
                // layoutContainer4.
                if (channel2.isShown()) {

                    channel2.setVisibility(View.GONE);
                    channel1.setVisibility(View.GONE);
                    channel4.setVisibility(View.GONE);

                    layoutButtons2.setVisibility(View.GONE);
                    layoutButtons1.setVisibility(View.GONE);
                    layoutButtons4.setVisibility(View.GONE);

                    layoutHeader.setVisibility(View.GONE);

                    layoutSection1.setVisibility(View.GONE);
                    layoutContainer4.setVisibility(View.GONE);


                }else {

                    channel2.setVisibility(View.VISIBLE);
                    channel1.setVisibility(View.VISIBLE);
                    channel4.setVisibility(View.VISIBLE);

                    layoutButtons2.setVisibility(View.VISIBLE);
                    layoutButtons1.setVisibility(View.VISIBLE);
                    layoutButtons4.setVisibility(View.VISIBLE);

                    layoutHeader.setVisibility(View.VISIBLE);

                    layoutSection1.setVisibility(View.VISIBLE);
                    layoutContainer4.setVisibility(View.VISIBLE);

                }

                break;

            case R.id.btn_sound3:

                if (player3.getVolume() == 100) {
                    player3.setVolume(0);
                    btnSound3.setImageResource(R.drawable.ico_unmute);
                } else {
                    player3.setVolume(100);
                    btnSound3.setImageResource(R.drawable.ico_mute);
                }

                break;

            case R.id.layout_channel4:
                selectedScreen = 3;
                channel4.findViewById(R.id.surfaceLock).setVisibility(View.GONE);

                scheduleChannelPopup();

                break;

            case R.id.btn_screen4:

                // Tile 4 hides layoutContainer3 with layoutSection1.
                if (channel2.isShown()) {

                    channel2.setVisibility(View.GONE);
                    channel3.setVisibility(View.GONE);
                    channel1.setVisibility(View.GONE);

                    layoutButtons2.setVisibility(View.GONE);
                    layoutButtons3.setVisibility(View.GONE);
                    layoutButtons1.setVisibility(View.GONE);

                    layoutHeader.setVisibility(View.GONE);

                    layoutSection1.setVisibility(View.GONE);
                    layoutContainer3.setVisibility(View.GONE);


                }else {

                    channel2.setVisibility(View.VISIBLE);
                    channel3.setVisibility(View.VISIBLE);
                    channel1.setVisibility(View.VISIBLE);

                    layoutButtons2.setVisibility(View.VISIBLE);
                    layoutButtons3.setVisibility(View.VISIBLE);
                    layoutButtons1.setVisibility(View.VISIBLE);

                    layoutHeader.setVisibility(View.VISIBLE);

                    layoutSection1.setVisibility(View.VISIBLE);
                    layoutContainer3.setVisibility(View.VISIBLE);

                }

                break;

            case R.id.btn_sound4:

                if (player4.getVolume() == 100) {
                    player4.setVolume(0);
                    btnSound4.setImageResource(R.drawable.ico_unmute);
                } else {
                    player4.setVolume(100);
                    btnSound4.setImageResource(R.drawable.ico_mute);
                }

                break;

        }

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onVideoSizeChanged() {

    }

    @Override
    public void onClick(View v) {
        // Touch clicks take the same path as key presses, by view id.
        handleViewAction(v.getId());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the key code is tested. Returning false leaves the event unconsumed for the view's
        // default handling.
        if(keyCode== KeyEvent.KEYCODE_DPAD_CENTER || keyCode== KeyEvent.KEYCODE_ENTER){
            handleViewAction(v.getId());
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("FragmentMultiTV onDestroy");
        // Reverses onCreateView: shows the tab layout, clears instance so dispatchBackKey stops
        // reaching this fragment, closes the popup and unbinds the views.
        MainActivity.setTabLayoutVisible(true);
        instance=null;
        if(channelPopup!=null){
            channelPopup.dismiss();
            channelPopup = null;
        }
        ButterKnife.unbind(this);

        try {
            // Listeners are removed first, then the players are stopped and the fields nulled. The
            // whole sequence is in one try block, so an exception from one call skips every later
            // step, such as stopping the remaining players.
            player1.setPlaybackListener(null);
            player2.setPlaybackListener(null);
            player3.setPlaybackListener(null);
            player4.setPlaybackListener(null);

            player1.stop();
            player2.stop();
            player3.stop();
            player4.stop();

            player1 = null;
            player2 = null;
            player3 = null;
            player4 = null;

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
