/*
 * Shows a radio player page that mirrors a shared music service: the current channel, song title,
 * artist, remaining time and cover, plus play, next-track and channel-choice controls. onResume
 * fetches and binds the service, registers a song-update broadcast receiver, and installs a
 * MusicListener after a 500 ms delay; onPause and onStart unregister that receiver again. Most
 * listener callbacks hand their view work to uiHandler, whose message codes 1, 2 and 3 refresh the
 * song info, show the source text and switch channel. Clicks need a network connection, and a
 * loading flag, a control panel holding a loading view and a 500 ms debounce keep next-track
 * requests from piling up.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.MusicServiceManager;
import com.calvatix.launcher.R;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.frame.player.CalvatixRadioLoadingView;
import com.calvatix.launcher.view.preference.MusicTerminalChooseDialogView;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Listens for clicks and focus changes on its own controls, and as ProxyInstallListener its
 * install hook starts installing a separate proxy package.
 */
public class RadioPage extends BasePage implements View.OnClickListener, View.OnFocusChangeListener, ProxyInstallListener {

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the page; message 1 reruns refreshInfo, 2 copies the service's source text into
     * statusText, and 3 switches to the channel at channelIndex.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshInfo();
                    break;
                case 2:
                    String from = musicService.getSourceFrom();
                    statusText.setText(from);
                    break;
                case 3:
                    int id = 0;
                    try {
                        // Channel keys are parsed as integers; if channelIndex is still -1 or out
                        // of range, or the key is not numeric, the exception is printed and id
                        // stays 0, which is still sent to the service below.
                        id = Integer.valueOf(channelList.get(channelIndex).key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The id is stored with setCurrentChannel first and swichChannel is called
                    // after it; each call has its own try, so an exception in the first does not
                    // skip the second.
                    if (musicService.connected &&
                            musicService.musicService != null) {

                        try {
                            musicService.musicService.setCurrentChannel(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (musicService.connected &&
                            musicService.musicService != null) {
                        try {
                            musicService.musicService.swichChannel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };


    /**
     * Redraws the page from the service: the channel label first, even with no song loaded, then,
     * only when a current song exists, hides the loading panel and fills title, artist, remaining
     * time and cover before updating the play icon. Called through uiHandler, from the update
     * broadcast and from onResume.
     */
    public void refreshInfo() {
        if (musicService == null) {
            return;
        }

        MusicInfo currentSong = musicService.getCurrentSong();
        // 显示当前频道
        channelList = musicService.getChannelList();
        try {
            // The list just fetched is indexed by the service's current channel index; a null list
            // or an out-of-range index lands in the catch, which disables the label, shows a fixed
            // placeholder text and runs checkMusicService to request data again.
            StringPairParcelable channel = channelList.get(musicService.getCurrentChannelIndex());
            channelText.setText(channel.value);
            channelText.setEnabled(true);
        } catch (Exception e) {
            channelText.setText("频道");
            channelText.setEnabled(false);
            checkMusicService();
            e.printStackTrace();
        }

        if (currentSong == null) {
            return;
        }

        // 显示正在播放的歌曲信息
        loading = false;
        // Once a song is known, clearing loading and hiding the panel ends the spinner started by
        // a play or next-track click.
        if (controlPanel.getVisibility() == View.VISIBLE) {
            controlPanel.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

        songName.setText(currentSong.title);
        artistName.setText(currentSong.artist);
        // Starts at -1 so that, with no connected service, the song's own length is used below.
        int lastMusicLength = -1;
        if (musicService.connected &&
                musicService.musicService != null) {
            try {

                lastMusicLength = musicService.musicService.getLastMusicLength();

            } catch (Exception e) {
                e.printStackTrace();
                lastMusicLength = -1;
            }
        }

        // -1 means the service gave no remaining length, or the call failed; the song's length
        // is then parsed as the duration. Either way the text gets a leading "-", as a countdown.
        if (lastMusicLength == -1) {
            // currentSong.length must hold a decimal integer; otherwise Integer.parseInt throws
            // out of refreshInfo before the cover and play icon are updated.
            timeText.setText(
                    CommonUtils.newBuilder("-")
                            .append(AppHelper.formatDuration(Integer.parseInt(currentSong.length)))
                            .toString());
        }else{
            timeText.setText(
                    CommonUtils.newBuilder("-")
                            .append(AppHelper.formatDuration(lastMusicLength))
                            .toString());
        }
        // loading cover
        if (!TextUtils.isEmpty(currentSong.picture)) {
            // The success callback compares the loaded uri with the current song's picture, so a
            // cover that arrives after the song has changed is dropped rather than overwriting the
            // newer one.
            RequestManager.getInstance().loadImage(currentSong.picture,
                    new RequestManager.ImageResponseListener() {
                        @Override
                        public void onImageLoaded(String uri, Bitmap bmp) {
                            if (bmp == null) {
                                return;
                            }
                            MusicInfo item = musicService.getCurrentSong();
                            if (item != null && item.picture != null && item.picture.equals(uri)) {
                                coverImage.setImageBitmap(bmp);
                            }
                        }

                        @Override
                        public void onError(VolleyError e) {
                            // Any load error resets to the default cover, without the uri check
                            // used on success.
                            coverImage.setImageResource(R.drawable.calvatix_radio_default_cover);
                        }
                    },
                    currentSong.pictureHeader);

        }

        updatePlayIcon();
    }

    /**
     * Latest time text from onChangeMusicTime, kept in a field so the posted runnable shows the
     * newest value when it runs.
     */
    public String musicTime = null;
    /**
     * Reacts only to the song-update action; registered in onResume with receiverFilter and
     * removed in onPause or onStart, with receiverRegistered making unregisterReceiver run only
     * after a registration since the last removal.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.calvatix.radio.updatesong")) {
                refreshInfo();
            }
        }
    };
    public boolean receiverRegistered = false;
    /**
     * True from a next-track click until a song starts or is refreshed; while set, clicks do
     * nothing except schedule a 2 s reset of this flag.
     */
    public boolean loading = false;
    /**
     * Position read by uiHandler message 3; the -1 start makes that lookup throw, and send id 0,
     * until a position is assigned.
     */
    public int channelIndex = -1;
    public TextView installHint;
    /**
     * Logs a usage event, then passes the APK path and the proxy package name to
     * AppHelper.installApkChecked.
     */
    @Override
    public void install(String apkPath) {
        Analytics.logEvent(activity, Event$PageNew.StartCase, "使用情况", "安装沙发电台");
        AppHelper.installApkChecked(activity, "com.calvatix.radioproxy",apkPath,null);
    }
    @Override
    public void attachView(ViewGroup container, Bundle data) {
        super.attachView(container, data);
        if (data != null) {
            radioEventPending = data.getBoolean("ENVENT_RADIO");
        }
    }
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (controlPanel.getVisibility() == View.VISIBLE) {
                controlPanel.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                return true;
            }
            return super.onKeyEvent(event);
        }
        if (controlPanel.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyEvent(event);
    }

    @Override
    public boolean isBackHandled() {
        if (radioEventPending) {
            radioEventPending = false;
            Class clsHome = ThemeManager.getInstance().currentTheme.getFrameViewClass();
            getCallback().showPage(clsHome,null,null);
            // drop this page from the manager's cache and back stack
            PageManager pageManager = (PageManager) getCallback();
            HashMap<String, Page> pageCache = pageManager.pageCache;
            if (pageCache != null) {
                pageCache.remove(getClass().getName());
            }
            Stack<Page> pageStack = pageManager.pageStack;
            if (pageStack != null) {
                pageStack.remove(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {


        if (!AppHelper.isNetworkConnected(activity)) {
            LauncherUtils.showToast(getStringById(R.string.open_radio_without_net));
            return;
        }

        if (loading) {
            // A click while loading only schedules loading to be cleared after 2000 ms, so a later
            // click can act again even if no song callback arrived.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        loading = false;
                    }
                }
            }, 2000);
            return;
        }

        if (musicService != null && !musicService.connected) {
            musicService.bindMusicService();
        }

        // When the service is not yet connected the listener install is retried after 500 ms,
        // because bindMusicCallback only stores the listener on a connected service.
        if (musicService != null && musicService.musicListener == null) {
            if (!musicService.connected) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindMusicCallback();
                    }
                }, 500);
            } else {
                bindMusicCallback();
            }
        }

        switch (v.getId()) {
            case R.id.radio_play_frame:
                // The first play with the radio widget off turns the widget state on, calls
                // getMusicService on AppGlobal, and re-enables the next control that onResume
                // disabled.
                if (!LauncherUtils.isRadioWidgetEnabled(activity)) {
                    LauncherUtils.setRadioWidgetState(activity, true);
                    AppGlobal.instance.getMusicService();
                    nextFrame.setEnabled(true);
                }
                if (musicService != null) {
                    // With no song yet, data is requested after 500 ms and the loading panel is
                    // shown instead of playing; play only runs once a song exists.
                    if (musicService.getCurrentSong() == null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                musicService.requestMusicData();
                            }
                        }, 500);
                        controlPanel.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    }
                    musicService.play();
                    updatePlayIcon();
                }
                break;
            case R.id.radio_next_frame:

                // Clicks within 500 ms of the last accepted next click are ignored; for example
                // clicks at 1000 and 1300 ms leave only the first, while one at 1600 ms is
                // accepted.
                if (AnimationUtils.currentAnimationTimeMillis() - lastClickTime < 500) {
                    break;
                }
                lastClickTime = AnimationUtils.currentAnimationTimeMillis();
                // Sets loading, shows the spinner, stops the countdown, calls play when the status
                // is 1, and blanks the song fields before asking for the next track; onMusicStart
                // or refreshInfo later hides the panel again. musicService must be non-null here.
                loading = true;
                controlPanel.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                musicService.setCountDown(false);
                if (musicService.getCurrentStatus() == 1) {
                    musicService.play();
                }
                coverImage.setImageResource(R.drawable.calvatix_radio_default_cover);
                songName.setText(getStringById(R.string.music_is_loadding));
                artistName.setText(getStringById(R.string.music_waiting));
                timeText.setText("");
                // The remote next call runs on ThreadPool's executor instead of the click handler.
                ThreadPool.getExecutor().execute(nextTrackTask);
                break;
            case R.id.radio_channel:

                if (channelAdapter == null) {
                    break;
                }
                if (musicService != null) {
                    channelList = musicService.getChannelList();
                }
                // The chooser dialog is built once and reused: later clicks only reselect the
                // service's current channel, or 0 without a service, then show the dialog and
                // raise the mask.
                if (chooserDialog != null) {
                    if (!chooserDialog.isShowing()) {
                        if (musicService != null) {
                            if (channelChooser != null) {
                                channelChooser.setCurrentSelection(musicService.getCurrentChannelIndex());
                            }
                        } else {
                            if (channelChooser != null) {
                                channelChooser.setCurrentSelection(0);
                            }
                        }
                        chooserDialog.show();
                        chooserMask.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                channelChooser = new MusicTerminalChooseDialogView(activity);
                MusicTerminalChooseDialogView view = channelChooser;
                BaseAdapter adapter = channelAdapter;
                view.setBackgroundResource(R.drawable.calvatix_app_choose_parent_bg);
                // Up to four channels go straight into a fixed column of scaled 380 by 440; more
                // are put in a ScrollView of that size whose column fills it, so six channels
                // scroll while four do not.
                if (adapter.getCount() <= 4) {
                    view.itemContainer = new LinearLayout(view.getContext());
                    view.itemContainer.setOrientation(LinearLayout.VERTICAL);
                    view.itemContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(380), ScreenScaler.defaultInstance.scaleInt(440));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.addView(view.itemContainer, params);
                    view.addItems(adapter);
                } else {
                    view.scrollView = new ScrollView(view.getContext());
                    view.scrollView.setVerticalScrollBarEnabled(false);
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleWidth(380), ScreenScaler.defaultInstance.scaleInt(440));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.addView(view.scrollView, params);

                    view.itemContainer = new LinearLayout(view.getContext());
                    view.itemContainer.setOrientation(LinearLayout.VERTICAL);
                    view.itemContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    view.scrollView.addView(view.itemContainer, containerParams);
                    view.addItems(adapter);
                }
                channelChooser.setOnItemChangeListener(new MusicItemClickListener(this));
                if (musicService != null) {
                    channelChooser.setCurrentSelection(musicService.getCurrentChannelIndex());
                } else {
                    channelChooser.setCurrentSelection(0);
                }
                // The dialog is shown before its content and window are set because AlertDialog's
                // show installs its own content, which setContentView then replaces; the window
                // sits at the top, scaled 220 down, sized scaled 440 by 520, with
                // ScrollToSelectedListener on show and ChannelChooserDismissListener on dismiss.
                chooserDialog = new AlertDialog.Builder(activity, R.style.AppChooseDialogTheme).create();
                chooserDialog.setOnShowListener(new ScrollToSelectedListener(this));
                chooserDialog.setOnDismissListener(new ChannelChooserDismissListener(this));
                chooserDialog.show();
                chooserMask.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams params = chooserDialog.getWindow().getAttributes();
                params.gravity = Gravity.TOP;
                params.y = ScreenScaler.defaultInstance.scaleInt(220);
                chooserDialog.getWindow().setAttributes(params);
                chooserDialog.setContentView(channelChooser);
                chooserDialog.getWindow().setLayout(ScreenScaler.defaultInstance.scaleWidth(440),
                        ScreenScaler.defaultInstance.scaleInt(520));
                break;
        }
    }

    /**
     * Asks the remote service for the next track only when its binder is connected; a failure is
     * printed, leaving the loading panel for onMusicStart, refreshInfo or the back key to clear.
     */
    public Runnable nextTrackTask = new Runnable() {
        @Override
        public void run() {

            if (musicService != null && musicService.connected &&
                    musicService.musicService != null) {
                try {
                    musicService.musicService.next();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.calvatix_radio, container, false);
        chooserMask = contentView.findViewById(R.id.musiclist_middle_mask);
        coverImage = (ImageView) contentView.findViewById(R.id.radio_cover_img);

        songName = (TextView)contentView.findViewById(R.id.radio_song_name_text);
        songName.setText(activity.getResources().getString(R.string.default_radio_name));
        artistName = (TextView) contentView.findViewById(R.id.radio_singer_name_text);
        artistName.setText(activity.getResources().getString(R.string.default_radio_signer));
        timeText = (TextView) contentView.findViewById(R.id.radio_song_time);
        channelText = (TextView) contentView.findViewById(R.id.radio_channel);
        channelText.setOnClickListener(this);
        channelText.setOnFocusChangeListener(this);
        playFrame = (FrameLayout) contentView.findViewById(R.id.radio_play_frame);
        playFrame.setOnClickListener(this);
        playFrame.setOnFocusChangeListener(this);
        playIcon = (ImageView) contentView.findViewById(R.id.radio_play_icon);
        playIcon.setImageResource(R.drawable.calvatix_radio_play);
        nextFrame = (FrameLayout) contentView.findViewById(R.id.radio_next_frame);
        nextFrame.setOnClickListener(this);
        nextFrame.setOnFocusChangeListener(this);
        nextIcon = (ImageView) contentView.findViewById(R.id.radio_next_icon);
        statusText = (TextView) contentView.findViewById(R.id.music_control_source);
        controlPanel = (RelativeLayout) contentView.findViewById(R.id.music_control_panel);
        loadingView = new CalvatixRadioLoadingView(activity);
        loadingView.setPadding(ScreenScaler.defaultInstance.scaleInt(10));
        loadingView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams loadingParams =
                new RelativeLayout.LayoutParams(ScreenScaler.defaultInstance.scaleInt(150),
                        ScreenScaler.defaultInstance.scaleInt(120));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        controlPanel.addView(loadingView, loadingParams);

        this.installHint = (TextView) contentView.findViewById(R.id.radio_proxy_install_hint);
        // Clicking the install hint runs RadioLaunchListener; onResume shows the hint only while
        // the proxy package is not installed.
        this.installHint.setOnClickListener(new RadioLaunchListener(this));

        ScreenScaler.defaultInstance.scaleView(contentView, false);
        receiverFilter = new IntentFilter("com.calvatix.radio.updatesong");
        return contentView;
    }

    /**
     * Set from the launch bundle in attachView and cleared once by isBackHandled.
     */
    public boolean radioEventPending = false;
    public TextView channelText;
    public TextView timeText;
    public FrameLayout playFrame;
    public FrameLayout nextFrame;
    public ImageView playIcon;
    public ImageView nextIcon;
    public TextView statusText;
    public RelativeLayout controlPanel;
    public CalvatixRadioLoadingView loadingView;
    public MusicTerminalChooseDialogView channelChooser;
    /**
     * Builds one new centred white text view per channel from channelList; getCount needs
     * channelList to be non-null, and getItem and getItemId return no data.
     */
    public BaseAdapter channelAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return channelList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(activity);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
            view.setTextColor(Color.WHITE);
            view.setShadowLayer(4, 0, 2, activity.getResources().getColor(R.color.calvatix_music_chooser_textshadow));

            view.setLayoutParams(new FrameLayout.LayoutParams(220, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            ScreenScaler.defaultInstance.scaleView(view, false);
            try {
                // A position past the end of the list is printed and leaves that view without
                // text.
                StringPairParcelable channel = channelList.get(position);
                view.setText(channel.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    };
    /**
     * Fetches the service if missing, requests data after 500 ms when the song or the channel list
     * is absent, then shows the current channel label when a list exists. The last block
     * dereferences musicService, so it needs AppGlobal to have returned a service.
     */
    public final void checkMusicService() {
        if (musicService == null) {
            musicService = AppGlobal.instance.getMusicService();
        }

        if (musicService != null &&
                (musicService.getCurrentSong() == null ||
                        musicService.getChannelList() == null ||
                        musicService.getChannelList().size() == 0)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The widget state is checked when the delayed task runs, not when it is
                    // posted.
                    if (LauncherUtils.isRadioWidgetEnabled(activity)) {
                        musicService.requestMusicData();
                    }
                }
            }, 500);
        }
        if (musicService.getChannelList() != null && musicService.getChannelList().size() > 0) {
            try {
                channelText.setText(musicService.getChannelList().get(musicService.getCurrentChannelIndex()).value);
                channelText.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<StringPairParcelable> channelList;
    public ImageView coverImage;
    public TextView songName;
    public TextView artistName;
    public MusicServiceManager musicService;
    /**
     * Focused controls draw fully opaque (alpha 255, white text); unfocused ones are dimmed with
     * alpha 66 or text colour 0x66FFFFFF.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.radio_play_frame:
                if (hasFocus) {
                    playIcon.setAlpha(255);
                } else {
                    playIcon.setAlpha(66);
                }

                break;
            case R.id.radio_channel:
                if (hasFocus) {
                    channelText.setTextColor(Color.WHITE);
                } else {
                    channelText.setTextColor(0x66FFFFFF);
                }
                break;
            case R.id.radio_next_frame:
                if (hasFocus) {
                    nextIcon.setAlpha(255);
                } else {
                    nextIcon.setAlpha(66);
                }
                break;
        }
    }

    /**
     * Status 1 selects the pause drawable and 2 the play drawable; any other status leaves the
     * icon as it is.
     */
    public final void updatePlayIcon() {
        if (musicService == null) return;
        int status = musicService.getCurrentStatus();

        switch (status) {
            case 1:
                playIcon.setImageResource(R.drawable.calvatix_radio_pause);
                break;
            case 2:
                playIcon.setImageResource(R.drawable.calvatix_radio_play);
                break;
        }
    }

    public RadioPage(Activity activity) {
        super(activity);
    }
    public View chooserMask;
    public AlertDialog chooserDialog;
    @Override
    public void onStart() {
        if (activity != null && receiverRegistered) {
            activity.unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
        isForeground = false;
        ScreensaverManager.getInstance(activity).enabled = true;
        ScreensaverManager.getInstance(activity).initTimer();

        // The unbraced if guards only the try statement that follows.
        if (musicService.connected &&
                musicService.musicService != null)

            try {
                musicService.musicService.closeMusicLyrics();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        super.onStart();
        if (musicService.connected &&
                musicService.musicService != null)
            try {
                musicService.musicService.showVisualizer(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onPause() {
        if (activity != null && receiverRegistered) {
            activity.unregisterReceiver(updateReceiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    public long lastClickTime = 0;

    public IntentFilter receiverFilter;

    @Override
    public void onResume() {
        if (musicService == null) {
            musicService = AppGlobal.instance.getMusicService();
        }
        if(AppHelper.isPackageInstalled(activity,"com.calvatix.radioproxy")){
            installHint.setVisibility(View.GONE);
        }else{
            installHint.setVisibility(View.VISIBLE);
        }
        isForeground = true;
        if (!musicService.connected) {
            musicService.bindMusicService();
        }

        ScreensaverManager.getInstance(activity).enabled = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (musicService.connected &&
                        musicService.musicService != null)
                    try {
                        musicService.musicService.showVisualizer(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                bindMusicCallback();
            }
        }, 500);

        if (musicService.connected &&
                musicService.musicService != null)
            try {
                musicService.musicService.openMusicLyrics();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        // An empty or missing channel list triggers checkMusicService before refreshInfo runs.
        if (musicService.getChannelList() == null || musicService.getChannelList().size() == 0) {

            checkMusicService();
        }
        refreshInfo();
        String from = musicService.getSourceFrom();
        statusText.setText(from);
        // Focus goes to the play control, and the next icon starts at alpha 33 until a focus
        // change resets it.
        playFrame.requestFocus();
        nextIcon.setAlpha(33);
        if (activity != null) {
            activity.registerReceiver(updateReceiver, receiverFilter);
            receiverRegistered = true;
        }
        // With the radio widget off, the prompt texts overwrite what refreshInfo just showed and
        // next stays disabled until a play click turns the widget on.
        if (!LauncherUtils.isRadioWidgetEnabled(activity)) {
            songName.setText(getStringById(R.string.calvatix_radio_session));
            artistName.setText(getStringById(R.string.calvatix_radio_please_next));
            timeText.setText("");
            nextFrame.setEnabled(false);
        }
        super.onResume();
    }
    /**
     * Static, so shared by all RadioPage instances; set to true in onResume and false in onStart.
     */
    public static boolean isForeground;
    /**
     * Builds a MusicListener and stores it on the service only while the service is connected;
     * otherwise the listener is dropped and a later onClick or onResume call has to install it.
     */
    public final void bindMusicCallback() {
        if (musicService == null) {
            return;
        }
        // View changes from these callbacks go through uiHandler instead of touching the views
        // directly.
        MusicListener listener = new MusicListener() {
            @Override
            public void changeMusic() {
                // Message 1 makes uiHandler run refreshInfo.
                Message msg = new Message();
                msg.what = 1;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onChangeMusicTime(String time) {
                musicTime = time;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String time = musicTime;
                        if (time != null) {
                            timeText.setText(time);
                        }
                    }
                });
            }

            @Override
            public void onMusicStart() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (controlPanel.getVisibility() == View.VISIBLE) {
                            controlPanel.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
                // After the panel is hidden, the countdown is enabled and the service's length
                // countdown started; onMusicPause and next-track clicks turn the countdown off
                // again.
                musicService.setCountDown(true);
                if (musicService.connected &&
                        musicService.musicService != null) {
                    try {
                        musicService.musicService.musicLengthCountdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMusicPause() {
                musicService.setCountDown(false);
            }

            @Override
            public void requstDataOver() {
                // Status 0 while the home activity is resumed starts playback; status 0 or 3 also
                // queues a refresh. The status is read again for the second check, so it reflects
                // any change made by play.
                if (musicService.getCurrentStatus() == 0 &&
                        CalvatixHomeAct.resumed) {
                    musicService.play();
                }

                if (musicService.getCurrentStatus() == 0
                        || musicService.getCurrentStatus() == 3) {
                    Message msg = new Message();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                }
                channelList = musicService.getChannelList();

                try {
                    // The channel label is set here directly from the callback, not through
                    // uiHandler.
                    channelText.setText(channelList.get(musicService.getCurrentChannelIndex()).value);
                    channelText.setEnabled(true);
                } catch (Exception e) {
                    // On failure the service check is posted to uiHandler rather than called
                    // directly from this callback.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkMusicService();
                        }
                    });
                    e.printStackTrace();
                }
                // Message 2 always follows, updating the source text even when the channel lookup
                // failed.
                Message msg = new Message();
                msg.what = 2;
                uiHandler.sendMessage(msg);
            }
        };

        if (musicService.connected &&
                musicService.musicService != null) {
            musicService.musicListener = listener;
        }
    }

}
