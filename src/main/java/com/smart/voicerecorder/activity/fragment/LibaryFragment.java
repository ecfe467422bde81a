/*
 * Lists the recordings found in the recording folder and plays one at a time in a bottom control
 * bar with a seek bar, play/pause and 15-second skips. A LoadAudioTask reads the file list off the
 * main thread and swaps it into audioFiles, then binds a fresh AudioListAdapter to it;
 * swipe-to-refresh, resume and a PermissionGrantedEvent each start such a load. Choosing a row or
 * receiving a PlayTrackEvent releases the old MediaPlayer, creates and starts one for
 * currentAudio, and starts a once-per-second Handler loop that moves the seek bar. Popup-menu
 * actions and EventBus events delete, rename, add or drop rows in the shared list while keeping
 * currentAudio, the adapter and the empty-state text in step. Events arrive only between onStart
 * and onStop; the player is paused in onPause and released on refresh or detach.
 */
package com.smart.voicerecorder.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;
import com.smart.voicerecorder.model.AudioFileDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdCallback;
import unnamed.AdLoader;
import unnamed.AudioActionEvent;
import unnamed.AudioFileUtils;
import unnamed.AudioListAdapter;
import unnamed.AudioStateEvent;
import unnamed.AudioStateRequestEvent;
import unnamed.AudioUpdateEvent;
import unnamed.PermissionGrantedEvent;
import unnamed.PermissionUtils;
import unnamed.PlayTrackEvent;
import unnamed.RenameEvent;
import unnamed.ScrollListener;
import unnamed.StoragePaths;
import unnamed.TimeFormatUtils;

public class LibaryFragment extends Fragment implements MediaPlayer.OnCompletionListener, AudioListAdapter.AudioItemListener {
    /**
     * Shared list behind the adapter; LoadAudioTask replaces the whole reference, and onUpdate
     * inserts new entries at index 0.
     */
    List<AudioFileDetail> audioFiles = new ArrayList<>();
    /**
     * Rebuilt on every completed load by setupAdapter, so a reference held across a reload points
     * at the old adapter.
     */
    AudioListAdapter adapter;
    @BindView(R.id.rc_audio)
    RecyclerView rcAudio;
    Unbinder unbinder;
    @BindView(R.id.txt_no_file)
    TextView txtNoFile;
    @BindView(R.id.sb_audio)
    SeekBar sbAudio;
    /**
     * Becomes null after every release and stays null when preparePlayer finds no file or
     * MediaPlayer.create fails, which is why each use checks it first.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Runs the seek-bar refresh loop; removeCallbacksAndMessages(null) is the only thing that ends
     * that loop, and every release path calls it.
     */
    Handler handler = new Handler();
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.img_pause)
    ImageView imgPause;
    @BindView(R.id.txt_file_name)
    TextView txtFileName;
    @BindView(R.id.txt_start_time)
    TextView txtStartTime;
    @BindView(R.id.txt_end_time)
    TextView txtEndTime;
    @BindView(R.id.rl_control_audio)
    RelativeLayout rlContentControlAudio;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    final public String tag = "LibaryFragment";
    @BindView(R.id.img_line)
    ImageView imgLine;
    PlayAudioCallback callback;
    @BindView(R.id.rl_time_control_audio)
    RelativeLayout rlContentTimeAndSeekbar;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    /**
     * The list item now loaded in the player, or null before the first pick; compared with other
     * items by name, duration and size.
     */
    private AudioFileDetail currentAudio = null;
    private int currentPosition = 0;
    private LoadAudioTask loadTask = new LoadAudioTask();
    private Animation fadeAnimation;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.img_prev_15s)
    ImageView imgPrev15s;
    @BindView(R.id.img_next_15s)
    ImageView imgNext15s;
    /**
     * Extra distance past the bar's height so a hidden bar is fully off screen.
     */
    private int bottomMargin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_libary, container, false);
        unbinder = ButterKnife.bind(this, view);
        rcAudio.setHasFixedSize(true);
        rcAudio.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.simple_grow);
        initSwipeRefresh();
        initSeekBarListener();
        initScrollListener();
        return view;
    }

    private void initScrollListener() {
        // Hiding moves the bar by its height plus this margin, e.g. a 120 px bar with a 16 px
        // margin slides down 136 px.
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.fab_margin);
        rcAudio.addOnScrollListener(new ScrollListener() {
            @Override
            public void onShow() {
                // The bar only slides while a player exists, so after a delete or release it stays
                // where it is.
                if (mediaPlayer != null) {
                    rlBottom.animate()
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2)).start();
                }
            }

            @Override
            public void onHide() {
                if (mediaPlayer != null) {
                    rlBottom.animate()
                            .translationY(rlBottom.getHeight() + bottomMargin)
                            .setInterpolator(new AccelerateInterpolator(2))
                            .start();
                }
            }
        });
    }

    private void initSeekBarListener() {
        sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar's max is the duration in milliseconds, so progress is already a
                // time; total * progress / total gives progress back, e.g. 60000 * 15000 / 60000 =
                // 15000 ms, computed in long so the product cannot overflow int.
                try {
                    if (currentAudio != null) {
                        long total = currentAudio.getTimeDuration();
                        // A zero duration is skipped so the division cannot throw.
                        if (total != 0) {
                            long progressVal = total * progress / currentAudio.getTimeDuration();
                            txtStartTime.setText(TimeFormatUtils.formatDuration(progressVal));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking is applied only when the finger lifts, so dragging just updates the time
            // label through onProgressChanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && currentAudio.getTimeDuration() != 0) {
                    long progressVal = currentAudio.getTimeDuration() * seekBar.getProgress() / currentAudio.getTimeDuration();
                    mediaPlayer.seekTo((int) progressVal);
                }
            }
        });
    }

    private void initSwipeRefresh() {
        // Refresh shows the "nt_library" ad, then empties the screen and reloads; the adapter is
        // redrawn again when the ad closes.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("AD_POSITION_FILE_LIST", "onRefresh");
                AdLoader.loadAd(getContext(), "nt_library", new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                rlBottom.setVisibility(View.GONE);
                txtNoFile.setVisibility(View.INVISIBLE);
                // Playback stops before the list is cleared, since currentAudio belongs to the
                // list that is about to be replaced.
                releasePlayer();
                audioFiles.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                try {
                    // An AsyncTask instance can execute only once, so each load creates a new
                    // task.
                    new LoadAudioTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(tag, "on refresh");
            }
        });
    }

    /**
     * Binds a new adapter to whatever list audioFiles now refers to; skipped while the fragment
     * has no context.
     */
    private void setupAdapter() {
        try {
            if (getContext() != null) {
                adapter = new AudioListAdapter(getContext(), audioFiles, this);
                rcAudio.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits every @Subscribe method to the
        // started state.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Log.d(tag, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "On resume");
        // Sent after registration in onStart, so an AudioStateEvent posted in reply reaches
        // removeRecordingFile.
        EventBus.getDefault().post(new AudioStateRequestEvent());
        // Without storage permission nothing loads here; onUpdateAudioListWhenAcceptPermission
        // loads once a PermissionGrantedEvent arrives.
        if (PermissionUtils.hasStoragePermission(getContext())) {
            new LoadAudioTask().execute();
        }
    }

    @Subscribe
    public void removeRecordingFile(AudioStateEvent removeEvent) {
        boolean isSuccess = removeEvent.isRecording();
        String fileName = removeEvent.getFileName();
        // Only the file still being recorded leaves the list: the first entry with that name is
        // the one taken out.
        if (!isSuccess || audioFiles == null || audioFiles.size() <= 0) {
            return;
        }

        for (int i = 0; i < audioFiles.size(); i++) {
            if (audioFiles.get(i).getFileName().equals(fileName)) {
                audioFiles.remove(i);
                // The range notice after the removal rebinds the rows below so their stored
                // positions shift down by one.
                adapter.notifyItemRemoved(i);
                adapter.notifyItemRangeChanged(i, audioFiles.size());
                break;
            }
        }
        Log.d(tag, "308");
        updateEmptyView();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetailClick(int position, ImageView imgMenu) {
        showPopupMenu(getContext(), position, imgMenu);
    }

    /**
     * The restricted-API warning is suppressed because MenuPopupHelper and MenuBuilder are
     * support-library internals.
     */
    @SuppressLint("RestrictedApi")
    private void showPopupMenu(Context context, final int position, ImageView menu) {
        // The PopupMenu supplies the inflated menu and the click listener; MenuPopupHelper then
        // shows that same MenuBuilder so setForceShowIcon can draw item icons.
        PopupMenu popup = new PopupMenu(context, menu, Gravity.RIGHT);

        popup.inflate(R.menu.popp_detail);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnDelete:
                        deleteAudio(position);
                        break;
                    case R.id.mnRename:
                        renameAudio(position);
                        break;
                    case R.id.mnShare:
                        AudioFileDetail audioFileDetail = audioFiles.get(position);
                        // A file's path is the folder stored under "location_of_recorder", or the
                        // default folder, joined to the file name with no separator added.
                        String path = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR) + audioFileDetail.getFileName();
                        AudioFileUtils.shareFile(getActivity(), path);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popup.getMenu(), menu);
        menuHelper.setGravity(Gravity.RIGHT);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    /**
     * Asks for confirmation, then deletes the file and its row; the position is the one captured
     * when the menu opened.
     */
    private void deleteAudio(int position) {
        try {
            Dialog dialog = new Dialog(getContext());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog_delete_audio);
            dialog.setCanceledOnTouchOutside(true);
            TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
            TextView txtOk = dialog.findViewById(R.id.txt_ok);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception skips the rest, including dismiss, so the dialog stays open
                    // when the delete fails.
                    try {
                        String path = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR) + audioFiles.get(position).getFileName();
                        AudioFileUtils.deleteMediaFile(view.getContext(), new File(path));
                        AudioFileDetail deleteAudioObject = audioFiles.get(position);
                        // The current track is matched by name, duration and size rather than by
                        // object, since the list may hold a different instance of the same file.
                        if (currentAudio != null && (deleteAudioObject.getFileName().equals(currentAudio.getFileName())
                                && deleteAudioObject.getTimeDuration() == currentAudio.getTimeDuration()
                                && deleteAudioObject.getSize().equals(currentAudio.getSize()))) {
                            // The player is released whether playing or paused, with the progress
                            // ticks removed first so no tick reads a released player, and the bar
                            // is hidden.
                            if (mediaPlayer != null && (mediaPlayer.isPlaying() || !mediaPlayer.isPlaying())) {
                                handler.removeCallbacksAndMessages(null);
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                rlBottom.setVisibility(View.GONE);
                            }
                            Log.d("AudioObject", "change name");
                        }
                        audioFiles.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, audioFiles.size());
                        Log.d(tag, "418");
                        updateEmptyView();
                        dialog.dismiss();
                    } catch (Exception ex) {

                    }
                }
            });
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Opens a dialog that edits only the base name; the extension is shown separately and
     * re-attached on save.
     */
    private void renameAudio(final int position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(R.layout.layout_dialog_rename);
        dialog.setCanceledOnTouchOutside(true);
        final EditText editName = dialog.findViewById(R.id.edt_file_name);
        final TextView txtExtension = dialog.findViewById(R.id.txt_extension);
        String fileName = audioFiles.get(position).getFileName().trim();
        // The last four characters are taken as the extension, e.g. "memo.mp3" splits into "memo"
        // and ".mp3"; a name shorter than four characters makes substring throw.
        String name = fileName.substring(0, fileName.length() - 4);
        String extension = fileName.substring(fileName.length() - 4);
        Log.d(tag, "Name = " + name + "  Extension = " + extension);
        editName.setText(name);
        txtExtension.setText(extension);
        editName.setSelection(editName.getText().length());
        editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires on an Enter key event or on the IME Done
                // action; returning false lets the default action handling continue.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    renameFile(editName.getText().toString(), txtExtension.getText().toString(), position);
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameFile(editName.getText().toString(), txtExtension.getText().toString(), position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Renames on disk and then in the list; an empty name or one already in the list only shows a
     * toast.
     */
    private void renameFile(String fileName, String extension, int position) {
        if (!TextUtils.isEmpty(fileName)) {
            // The duplicate check uses the full name with extension, the same form the list
            // stores.
            if (AudioFileUtils.isDuplicateName(audioFiles, fileName + extension)) {
                Toast.makeText(getContext(), "Oops..Error, Dulicate file name, please try again !!!", Toast.LENGTH_SHORT).show();
            } else {
                String filePath = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR) + audioFiles.get(position).getFileName();
                String newName = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR) + fileName + extension;
                Log.d(tag, "Chane name  filePath = " + filePath + "/n    New name = " + newName);
                File flrename = new File(filePath);
                File newFileName = new File(newName);
                // If the old file is missing, nothing is renamed and no message is shown.
                if (flrename.exists()) {
                    Log.d(tag, "From exis");
                    if (flrename.renameTo(newFileName)) {
                        updateRenamedItem(fileName + extension, position);
                        // After the list is updated, the new name is broadcast with its position
                        // for other subscribers.
                        EventBus.getDefault().post(new RenameEvent(position, fileName + extension));
                    } else Toast.makeText(getContext(), "Oops...Something error !!!, Try again", Toast.LENGTH_SHORT).show();
                }
            }
        } else
            Toast.makeText(getContext(), "File name not be empty", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the row with a new AudioFileDetail that keeps the size, duration and creation time
     * but carries the new name.
     */
    private void updateRenamedItem(String fileName, int position) {
        Log.d(tag, "rename success");
        AudioFileDetail audioObject = this.audioFiles.get(position);
        String size = audioObject.getSize();
        long time_duration = audioObject.getTimeDuration();
        long time_created = audioObject.getTimeCreate();
        AudioFileDetail newAudioObject = new AudioFileDetail(fileName, size, time_duration, time_created);
        this.audioFiles.set(position, newAudioObject);
        if (currentAudio != null) {
            Log.d("AudioObject", "not null");
            // The comparison uses the old item, because currentAudio still has the old name at
            // this point; the bar's title is updated to match.
            if ((audioObject.getFileName().equals(currentAudio.getFileName())
                    && audioObject.getTimeDuration() == currentAudio.getTimeDuration()
                    && audioObject.getSize().equals(currentAudio.getSize()))) {
                currentAudio.setFileName(fileName);
                txtFileName.setText(currentAudio.getFileName());
                Log.d("AudioObject", "change name");
            }
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Slides the bar into view, unmarks the previous row, then replaces the player and starts the
     * new track at once.
     */
    @Override
    public void onItemClick(int position) {
        try {
            rlBottom.setVisibility(View.VISIBLE);
            rlBottom.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2)).start();
            rlBottom.setClickable(true);
            currentPosition = position;
            if (currentAudio != null) {
                currentAudio.setClicked(false);
                adapter.notifyDataSetChanged();
            }
            // The old player is released, playing, paused or finished, before preparePlayer
            // assigns a new one.
            stopPlayingIfActive();
            // currentAudio must be set before preparePlayer, which builds the path from its file
            // name.
            currentAudio = audioFiles.get(position);
            preparePlayer();
            bindCurrentAudioInfo();
            updateCurrentItemState(true);
            startProgressUpdates();
        } catch (Exception e) {

        }
    }

    /**
     * Shows the pause icon, marking the player as playing; onViewClickedControlAudio reads this
     * visibility as the play state.
     */
    private void bindCurrentAudioInfo() {  txtFileName.setText(currentAudio.getFileName());
        txtEndTime.setText(TimeFormatUtils.formatDuration(currentAudio.getTimeDuration()));
        imgPause.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);
    }

    /**
     * Starts a loop that runs every 1000 ms until the handler's callbacks are removed; clearing
     * first keeps two loops from running at once.
     */
    private void startProgressUpdates() {
        try {
            if (currentAudio != null) {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // While paused or finished the loop keeps ticking but changes nothing,
                        // e.g. at 42000 ms of a 60000 ms track the bar sits at 42000 of max 60000.
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && sbAudio != null) {
                            sbAudio.setMax((int) currentAudio.getTimeDuration());
                            long curPos = mediaPlayer.getCurrentPosition();
                            txtStartTime.setText(TimeFormatUtils.formatDuration(curPos));
                            sbAudio.setProgress((int) curPos);
                        }
                        handler.postDelayed(this, 1000);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the seek bar, switches to the play icon and unmarks the row; the tick loop stays
     * scheduled but skips updates since nothing is playing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (handler != null && mp != null) {
                sbAudio.setProgress(sbAudio.getMax());
                imgPause.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
            }
            updateCurrentItemState(false);
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.rl_control_audio)
    public void onViewClickedControlAudio() {
        // The visible icon decides the action: play showing means resume, pause showing means
        // pause.
        if (imgPlay.getVisibility() == View.VISIBLE) {
            resumePlayback();
        } else if (imgPause.getVisibility() == View.VISIBLE) {
            pausePlayback();
        }
    }

    /**
     * Does nothing unless a track is loaded and actually playing; also called from onPause so
     * playback stops when the screen is left.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && currentAudio != null && !audioFiles.isEmpty() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imgPause.setVisibility(View.GONE);
            imgPlay.setVisibility(View.VISIBLE);
            updateCurrentItemState(false);
        }
    }

    private void resumePlayback() {
        if (mediaPlayer != null && currentAudio != null && !audioFiles.isEmpty() && !mediaPlayer.isPlaying()) {
            // Equal start and end labels mean the track ended, so the title, duration and tick
            // loop are set again; start() on a completed MediaPlayer plays from the beginning.
            if (txtStartTime.getText().toString().trim().equals(txtEndTime.getText().toString().trim())) {
                txtFileName.setText(currentAudio.getFileName());
                txtEndTime.setText(TimeFormatUtils.formatDuration(currentAudio.getTimeDuration()));
                startProgressUpdates();
            }
            mediaPlayer.start();
            imgPlay.setVisibility(View.GONE);
            imgPause.setVisibility(View.VISIBLE);
            updateCurrentItemState(true);
        }
    }

    void updateCurrentItemState(boolean isClicked) {
        // If currentAudio is null or no longer in the list, indexOf gives -1, set throws, and the
        // catch leaves the rows as they are.
        try {
            if (rcAudio != null && adapter != null) {
                // Rows above may have been removed or inserted since the track was chosen, so its
                // position is looked up again.
                currentAudio.setClicked(isClicked);
                currentPosition = audioFiles.indexOf(currentAudio);
                audioFiles.set(currentPosition, currentAudio);
                adapter.notifyItemChanged(currentPosition);
            }
        } catch (Exception e) {

        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch the views; only the file
     * listing runs in doInBackground.
     */
    class LoadAudioTask extends AsyncTask<Void, Void, List<AudioFileDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeContainer.setRefreshing(true);
            txtNoFile.setVisibility(View.INVISIBLE);
        }

        @Override
        protected List<AudioFileDetail> doInBackground(Void... params) {
            return AudioFileUtils.getAudioFileList(getContext());
        }

        @Override
        protected void onPostExecute(List<AudioFileDetail> audioFileList) {
            super.onPostExecute(audioFileList);
            // Clearing first empties the list the old adapter still holds; the reference is then
            // swapped for the fresh result.
            audioFiles.clear();
            audioFiles = audioFileList;
            // When detached, the new list is kept but no adapter or view is updated; if several
            // loads overlap, the last to finish decides the list.
            if (getContext() != null) {
                setupAdapter();
                updateEmptyView();
                swipeContainer.setRefreshing(false);
            }
        }

    }

    // Skips playback 15 seconds backward or forward, clamped to the track bounds.
    @OnClick({R.id.img_prev_15s, R.id.img_next_15s})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_prev_15s:
                if (mediaPlayer != null) {
                    long currentPosition = mediaPlayer.getCurrentPosition();
                    // E.g. at 10000 ms, 10000 - 15000 = -5000, so playback seeks to 0; at exactly
                    // 15000 ms the else branch also gives 0.
                    long newPosition = currentPosition - 15000;
                    if (newPosition > 0) {
                        sbAudio.setProgress((int) newPosition);
                        mediaPlayer.seekTo((int) newPosition);
                        txtStartTime.setText(TimeFormatUtils.formatDuration(newPosition));
                    } else {
                        Log.d(tag, "Time prev < 0");
                        sbAudio.setProgress(0);
                        mediaPlayer.seekTo(0);
                        txtStartTime.setText(TimeFormatUtils.formatDuration(0));
                    }
                }
                break;
            case R.id.img_next_15s:
                if (mediaPlayer != null) {
                    long currentPosition = mediaPlayer.getCurrentPosition();
                    long newPosition = currentPosition + 15000;
                    // E.g. a 60000 ms track at 50000 ms gives 65000, which is not below the
                    // duration, so playback seeks to 60000, the end.
                    if (newPosition < mediaPlayer.getDuration()) {
                        sbAudio.setProgress((int) newPosition);
                        mediaPlayer.seekTo((int) newPosition);
                        txtStartTime.setText(TimeFormatUtils.formatDuration(newPosition));
                    } else {
                        sbAudio.setProgress(mediaPlayer.getDuration());
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                        txtStartTime.setText(TimeFormatUtils.formatDuration(mediaPlayer.getDuration()));
                    }
                }
                break;
        }
    }

    /**
     * Puts a new or changed recording at the top; an entry with the same name is removed first so
     * the name appears once.
     */
    @Subscribe
    public void onUpdate(AudioUpdateEvent audioUpdate) {
        try {
            AudioFileDetail audioUpdateDetail = audioUpdate.getDetail();
            int oldPos = AudioFileUtils.indexOfFileName(audioFiles, audioUpdateDetail.getFileName());
            Log.d("UpdateAudioList", "Pos = " + oldPos);
            if (AudioFileUtils.isDuplicateName(audioFiles, audioUpdateDetail.getFileName())) {
                audioFiles.remove(oldPos);
                Log.d("UpdateAudioList", "TAB Libary After audio list size = " + audioFiles.size());
                adapter.notifyItemRemoved(oldPos);
            }
            // Index 0 is where playAndSetCurrentFragmentAudioTrack starts playing, so the newest
            // recording is the one it picks.
            audioFiles.add(0, audioUpdateDetail);
            adapter.notifyItemInserted(0);
            rcAudio.scrollToPosition(0);
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the host activity, then plays the item at index 0; with an empty list get(0) throws
     * and is logged after the bar has already been shown.
     */
    @Subscribe
    public void playAndSetCurrentFragmentAudioTrack(PlayTrackEvent playTrackbackEvent) {
        callback.onPlayAudio();
        rlBottom.setVisibility(View.VISIBLE);
        rlBottom.setClickable(true);
        currentPosition = 0;
        try {

            if (currentAudio != null) {
                currentAudio.setClicked(false);
                adapter.notifyDataSetChanged();
            }
            stopPlayingIfActive();
            currentAudio = audioFiles.get(currentPosition);
            preparePlayer();
            bindCurrentAudioInfo();
            updateCurrentItemState(true);
            startProgressUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the tick loop and frees the player so the next preparePlayer can assign a new one.
     */
    private void stopPlayingIfActive() {
        if (mediaPlayer != null) {
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates and starts a player for currentAudio; when the file is missing or create returns
     * null, mediaPlayer stays null and the controls do nothing.
     */
    private void preparePlayer() {
        String folderPath = Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR);
        String path = folderPath + currentAudio.getFileName();
        File file = new File(path);
        if (file.exists()) {
            mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(path));
            if (mediaPlayer != null) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.start();
            }
        }
    }

    /**
     * Applies a delete or rename made elsewhere, named by the action strings "delete_click" and
     * "rename_click"; a delete with position -1 is ignored.
     */
    @Subscribe
    public void updateAudioListWhenClickDelOrRename(AudioActionEvent event) {
        int position = event.getPosition();
        String action = event.getAction();
        if (action.equals("delete_click")) {
            if (position != -1) {
                audioFiles.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, audioFiles.size());
                Log.d(tag, "857");
                updateEmptyView();
            }
        } else if (action.equals("rename_click")) {
            // This local shadows the currentAudio field; only the list item at position is
            // renamed, in place.
            AudioFileDetail currentAudio = audioFiles.get(position);
            currentAudio.setFileName(event.getFileName());
            audioFiles.set(position, currentAudio);
            adapter.notifyItemChanged(position);

        }
    }

    /**
     * Shows the "no file" text in place of the list whenever the list is empty.
     */
    void updateEmptyView() {
        if (audioFiles.size() == 0) {
            txtNoFile.setVisibility(View.VISIBLE);
            rcAudio.setVisibility(View.GONE);
        } else {
            rcAudio.setVisibility(View.VISIBLE);
            txtNoFile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement PlayAudioCallback; otherwise attaching fails with
            // the activity named in the message.
            callback = (PlayAudioCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PlayAudioCallback");
        }
    }

    @Override
    public void onDetach() {
        // The callback is cleared and the player freed, since both are tied to the activity being
        // left.
        callback = null;
        super.onDetach();
        releasePlayer();
        Log.d(tag, "on Detach");
    }

    /**
     * Loads the list once storage permission arrives, covering the case onResume skipped.
     */
    @Subscribe
    public void onUpdateAudioListWhenAcceptPermission(PermissionGrantedEvent event) {
        try {
            new LoadAudioTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
        pausePlayback();
    }

    /**
     * Same release steps as stopPlayingIfActive; used by refresh and detach.
     */
    void releasePlayer() {
        if (mediaPlayer != null) {
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Host hook called when a PlayTrackEvent starts playback in this fragment.
     */
    public interface PlayAudioCallback {
        void onPlayAudio();
    }
}
