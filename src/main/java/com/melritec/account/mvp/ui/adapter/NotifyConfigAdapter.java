/*
 * Shows each config as a vertical row built in code: its title, then one CheckBox per option.
 * Ticking or unticking a box updates that config's values. The listener, if set, then gets the
 * config's code, the updated values and the row's current position. Each box is labelled with the
 * matching option text, or with the option number when there is none.
 */
package com.melritec.account.mvp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.mvp.model.entity.NotifycationPersonalConfig;

import java.util.List;

/**
 * A group's own options: one row per option with a box per choice. A tick adds the choice to the
 * option's values (in the given list), then tells the listener.
 */
public class NotifyConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ConfigChangeListener {
        void changeConfig(String configCode, List<Integer> configValues, int position);
    }

    private final Context context;
    private final List<NotifycationPersonalConfig> configs;
    private ConfigChangeListener listener;

    public NotifyConfigAdapter(Context context, List<NotifycationPersonalConfig> configs) {
        this.context = context;
        this.configs = configs;
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotifycationPersonalConfig config = configs.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // Rows are recycled, so the old title and boxes are cleared before new ones are added;
        // each bind builds fresh views and listeners.
        row.removeAllViews();
        TextView title = new TextView(context);
        title.setText(config.getTitle());
        row.addView(title);
        for (int i = 0; i < config.getOptions().size(); i++) {
            Integer option = config.getOptions().get(i);
            CheckBox box = new CheckBox(context);
            // When optionTexts is shorter than options, the remaining boxes show the option number
            // itself.
            box.setText(i < config.getOptionTexts().size() ? config.getOptionTexts().get(i) : String.valueOf(option));
            // The checked state is set before the listener is attached, so showing the stored
            // state does not report a change.
            box.setChecked(config.getValues().contains(option));
            box.setOnCheckedChangeListener((button, isChecked) -> {
                // option is an Integer, so remove takes the object rather than an index. Removing
                // before adding keeps a value from being listed twice: values [1, 3] become [1, 3,
                // 2] when 2 is ticked, then [3, 2] when 1 is unticked.
                config.getValues().remove(option);
                if (isChecked) {
                    config.getValues().add(option);
                }
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows moves made since the row was bound.
                    listener.changeConfig(config.getCode(), config.getValues(), holder.getAdapterPosition());
                }
            });
            row.addView(box);
        }
    }

    @Override
    public int getItemCount() {
        // A null configs list counts as empty.
        return configs == null ? 0 : configs.size();
    }
}
