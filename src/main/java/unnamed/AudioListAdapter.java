/*
 * Binds a list of recordings to a RecyclerView with two row layouts. Position 0 gets the ad
 * layout, which shows the recording's details plus a banner slot, and every other position gets
 * the plain audio layout. onCreateViewHolder picks the holder from the view type, and
 * onBindViewHolder fills it from the AudioFileDetail at the same position, so the ad row still
 * shows the first recording. Taps on a row or its detail icon go to the AudioItemListener with the
 * row's position. The list is held by reference, so the adapter must be notified after the caller
 * changes it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.smart.voicerecorder.R;
import com.smart.voicerecorder.model.AudioFileDetail;

import java.io.File;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, not copied; its size is the item count and its indexes are the
     * adapter positions.
     */
    private List<AudioFileDetail> audioFiles;
    private Context context;

    /**
     * Must be non-null, because every bound row calls it when tapped.
     */
    private AudioItemListener listener;

    public AudioListAdapter(Context context, List<AudioFileDetail> audioFileDetails, AudioItemListener listener) {
        this.context = context;
        this.audioFiles = audioFileDetails;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only returns 100 or 200, so one of these two cases always sets the
        // holder.
        switch (viewType) {
            case 100: {
                View itemView = layoutInflater.inflate(R.layout.layout_item_ad, parent, false);
                viewHolder = new AdViewHolder(itemView);
                break;
            }
            case 200: {
                View itemView = layoutInflater.inflate(R.layout.layout_item_audio, parent, false);
                viewHolder = new AudioViewHolder(itemView);
                break;
            }
        }


        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With a non-empty list, position 0 is the ad row (100) and the rest are audio rows (200);
        // for example, three items give 100, 200, 200. The empty-list branch is never reached by
        // binding, because getItemCount is then 0.
        if (audioFiles.size() != 0) {
            if (position == 0)
                return 100;
            else
                return 200;
        } else
            return 100;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both row types read the recording at this position, so position 0 must hold a real
        // recording even though it uses the ad layout.
        AudioFileDetail audioFileDetail = audioFiles.get(position);

        // Joins the stored recorder directory (or the default when none is stored) and the file
        // name as plain strings, so the directory value needs a trailing separator. The path is
        // only used for the size label.
        File path = new File(Hawk.get("location_of_recorder", StoragePaths.DEFAULT_RECORDING_DIR) + audioFileDetail.getFileName());
        switch (holder.getItemViewType()) {
            case 100: {

                Log.d("AD_VIEW", "ad view binder");
                final AdViewHolder viewHolder = (AdViewHolder) holder;

                // Odd positions get the item drawable and even positions the flat color, which
                // alternates the rows; position 0 always gets the color.
                if (position % 2 != 0)
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_audio);
                else
                    viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#0e0e0e"));

                // isClicked decides which icon shows: the pause icon while it is true, the play
                // icon otherwise. The other icon is always hidden.
                if (audioFileDetail.isClicked()) {
                    viewHolder.playView.setVisibility(View.GONE);
                    viewHolder.pauseView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playView.setVisibility(View.VISIBLE);
                    viewHolder.pauseView.setVisibility(View.GONE);
                }
                viewHolder.fileNameView.setText(audioFileDetail.getFileName() + "");
                viewHolder.durationView.setText(TimeFormatUtils.formatDuration(audioFileDetail.getTimeDuration()));
                viewHolder.timeCreateView.setText(TimeFormatUtils.formatDate(audioFileDetail.getTimeCreate()));
                viewHolder.fileSizeView.setText(AudioFileUtils.formatFileSize(path));

                // The lambda captures the position given to this bind, so it reports that value
                // until the row is rebound.
                viewHolder.itemLayout.setOnClickListener(view ->
                        listener.onItemClick(position)
                );
                viewHolder.detailView.setOnClickListener((view -> {
                    listener.onDetailClick(position, viewHolder.detailView);
                }));
                // Subscribers never see the banner. For everyone else it shows only if the
                // nt_library ad group has already loaded, and the container is hidden otherwise.
                if (IabManager.isSubscribed()) {
                    viewHolder.adContainer.setVisibility(View.GONE);
                } else {
                    if (AdLoader.isAdLoaded(context, "nt_library")) {
                        viewHolder.adContainer.setVisibility(View.VISIBLE);
                        AdLoader.showBannerAd(context, "nt_library", viewHolder.adContainer, R.layout.layout_ad_setting);
                    } else {
                        viewHolder.adContainer.setVisibility(View.GONE);
                    }
                }
                break;
            }

            // Same binding as the ad row, minus the banner container, which this holder lacks.
            case 200: {
                final AudioViewHolder viewHolder = (AudioViewHolder) holder;

                if (position % 2 != 0)
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_audio);
                else
                    viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#0e0e0e"));

                if (audioFileDetail.isClicked()) {
                    viewHolder.playView.setVisibility(View.GONE);
                    viewHolder.pauseView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playView.setVisibility(View.VISIBLE);
                    viewHolder.pauseView.setVisibility(View.GONE);
                }
                viewHolder.fileNameView.setText(audioFileDetail.getFileName() + "");
                viewHolder.durationView.setText(TimeFormatUtils.formatDuration(audioFileDetail.getTimeDuration()));
                viewHolder.timeCreateView.setText(TimeFormatUtils.formatDate(audioFileDetail.getTimeCreate()));
                viewHolder.fileSizeView.setText(AudioFileUtils.formatFileSize(path));

                viewHolder.itemLayout.setOnClickListener(view ->
                        listener.onItemClick(position)
                );
                viewHolder.detailView.setOnClickListener((view -> {
                    listener.onDetailClick(position, viewHolder.detailView);
                }));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts recordings only: the ad row takes position 0 instead of being an extra item, so
        // no position is offset.
        return audioFiles.size();
    }

    /**
     * Finds the audio row's views once at creation so that binding does not search the view tree
     * again.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameView;
        TextView timeCreateView;
        TextView fileSizeView;
        TextView durationView;
        LinearLayout itemLayout;
        ImageView playView;
        ImageView pauseView;
        ImageView detailView;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);

            timeCreateView = itemView.findViewById(R.id.txt_time_create);
            durationView = itemView.findViewById(R.id.txt_time_duration);
            fileSizeView = itemView.findViewById(R.id.txt_file_size);
            fileNameView = itemView.findViewById(R.id.txt_file_name);
            pauseView = itemView.findViewById(R.id.img_pause);
            playView = itemView.findViewById(R.id.img_play);
            detailView = itemView.findViewById(R.id.img_detail);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Same view lookups as AudioViewHolder, plus the banner container used by the ad row.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameView;
        TextView timeCreateView;
        TextView fileSizeView;
        TextView durationView;
        LinearLayout itemLayout;
        ImageView playView;
        ImageView pauseView;
        ImageView detailView;
        RelativeLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);

            timeCreateView = itemView.findViewById(R.id.txt_time_create);
            durationView = itemView.findViewById(R.id.txt_time_duration);
            fileSizeView = itemView.findViewById(R.id.txt_file_size);
            fileNameView = itemView.findViewById(R.id.txt_file_name);
            pauseView = itemView.findViewById(R.id.img_pause);
            playView = itemView.findViewById(R.id.img_play);
            detailView = itemView.findViewById(R.id.img_detail);
            itemLayout = itemView.findViewById(R.id.ll_item);
            adContainer = itemView.findViewById(R.id.rl_ad_file_list);

        }
    }

    /**
     * Indexes are adapter positions; onDetailClick also receives the tapped icon view.
     */
    public interface AudioItemListener {
        void onItemClick(int index);

        void onDetailClick(int index, ImageView imgDetail);
    }
}
