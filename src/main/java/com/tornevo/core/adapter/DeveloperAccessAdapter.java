/*
 * Turns two parallel lists into home-screen tiles: tileIndices picks each tile's destination and
 * names gives its label at the same position. screenFor maps an index to an activity class through
 * a fixed switch. A click either starts that class with ScreenName set to HOME or, for an index
 * without a screen, shows the tile's name in a toast.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.BmiActivity;
import com.tornevo.core.activity.BodyFatActivity;
import com.tornevo.core.activity.EligibilityCalculatorActivity;
import com.tornevo.core.activity.ProfileActivity;

import java.util.List;

/**
 * The home's tiles: each row shows a tile's name, and a tap opens the section that its index
 * (1 to 28, from DeveloperAccessContentFragment's table) stands for.
 */
public class DeveloperAccessAdapter extends RecyclerView.Adapter<DeveloperAccessAdapter.TileHolder> {

    /**
     * Parallel to names: entry n is the section number of the tile labelled names.get(n).
     */
    private final List<Integer> tileIndices;
    private final List<String> names;

    public DeveloperAccessAdapter(List<Integer> tileIndices, List<String> names) {
        this.tileIndices = tileIndices;
        this.names = names;
    }

    /** The screen of a tile index; null for an index whose section is not part of the app. */
    static Class<?> screenFor(int index) {
        // Case order does not matter; 11 returns TestSeriesActivity and 18 TimeTableActivity,
        // while 0, 29 or any negative index falls through to default.
        switch (index) {
            case 21: return com.tornevo.core.activity.YoutubeChannelActivity.class;
            case 7: return com.tornevo.core.activity.StoreActivity.class;
            case 8: return com.tornevo.core.activity.CounsellingActivity.class;
            case 10: return com.tornevo.core.activity.QRScannerActivity.class;
            case 13: return com.tornevo.core.activity.SearchActivity.class;
            case 25: return com.tornevo.core.activity.CurrentAffairsActivity.class;
            case 9: return com.tornevo.core.activity.StudyMaterialActivity.class;
            case 3: return com.tornevo.core.activity.CourseActivity.class;
            case 4: return com.tornevo.core.activity.CategorizedCourseActivity.class;
            case 5: return com.tornevo.core.activity.ExampurStyleCourseActivity.class;
            case 6: return com.tornevo.core.activity.TeachersActivity.class;
            case 26: return BmiActivity.class;
            case 27: return BodyFatActivity.class;
            case 28: return EligibilityCalculatorActivity.class;
            case 1: return ProfileActivity.class;
            case 2: return com.tornevo.core.activity.SettingActivity.class;
            case 22: return com.tornevo.core.activity.AdminUserChatActivity.class;
            case 23: return com.tornevo.core.activity.DoubtsActivity.class;
            case 24: return com.tornevo.core.activity.JobNotificationActivity.class;
            case 11: return com.tornevo.core.activity.TestSeriesActivity.class;
            case 12: return com.tornevo.core.activity.QuizListActivity.class;
            case 14: return com.tornevo.core.activity.YoutubeClassActivity2.class;
            case 15: return com.tornevo.core.activity.FreeCoursesActivity.class;
            case 16: return com.tornevo.core.activity.ZoomRecordActivity.class;
            case 17: return com.tornevo.core.activity.AudioActivity.class;
            case 18: return com.tornevo.core.activity.TimeTableActivity.class;
            case 19: return com.tornevo.core.activity.AllConceptActivity.class;
            case 20: return com.tornevo.core.activity.CourseInteractiveActivity.class;
            // Returning null here makes the click show a toast instead of starting a screen.
            default:
                return null;
        }
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, since it is cast and used as the whole row.
        return new TileHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.developer_access_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        holder.name.setText(names.get(position));
        // The position is read from the holder when tapped, not captured at bind time, so a row
        // that has moved still opens its current tile.
        holder.name.setOnClickListener(v -> {
            Context context = v.getContext();
            Class<?> screen = screenFor(tileIndices.get(holder.getAdapterPosition()));
            // e.g. index 29 has no case, so the tap toasts that tile's name.
            if (screen == null)
                Toast.makeText(context, names.get(holder.getAdapterPosition()), Toast.LENGTH_SHORT).show();
            else
                context.startActivity(new Intent(context, screen).putExtra("ScreenName", "HOME"));
        });
    }

    @Override
    public int getItemCount() {
        // Counts tileIndices only; names must be at least this long, as each row reads both lists
        // at the same position.
        return tileIndices.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TileHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
