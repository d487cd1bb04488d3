/*
 * Lets the user pick which app handles a voice-search action, from a list of ResolveInfo entries
 * passed in the starting intent. onCreate copies the extras, takes out the list and the action,
 * and fills the list view. A tap builds an intent for the chosen package with the remaining extras
 * and a package-specific action, then launches it through OneBoxLauncher. If the checkbox was
 * ticked and the launch did not throw, the package is stored for that action through
 * ActionResolver. The activity finishes after any choice and whenever it stops.
 */
package com.torsazo.ticwear.voicesearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

import java.util.List;

public class ChooserActivity extends TrackedActivity
        implements AdapterView.OnItemClickListener {

    private static String logTag = "ChooserActivity";
    private ListView listView;
    private CheckBox checkBox;
    private List<ResolveInfo> activities;
    private boolean rememberChoice;
    private String action;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no list or action to work with, so the screen closes before any
        // view is set up.
        if (bundle == null) {
            finish();
            return;
        }

        RelativeLayout rootView = findViewById(R.id.root_view);
        int padding = (int) VoiceSearchUtils.getPaddingFraction(this);
        listView = findViewById(R.id.activity_list);

        checkBox = findViewById(R.id.checkbox_cheese);

        // The list gets 1.5 times the side padding on top, truncated to an int: a padding of 21
        // gives 31.
        listView.setPadding(0, (int) (padding * 1.5f), 0, 0);
        rootView.setPadding(padding, 0, padding, padding);
        ScrollBarUtils.attachListViewScrollBar(listView, rootView);

        // Handle extras
        extras = new Bundle(bundle);

        // The same list backs both the adapter and onItemClick, so list positions line up with
        // entries.
        activities = extras.getParcelableArrayList("extras_activitys");
        action = extras.getString("extras_action", "");

        // Both keys are removed so that only the caller's other extras are forwarded to the
        // launched app.
        extras.remove("extras_activitys");
        extras.remove("extras_action");

        // setup ui
        setupCheckBox();
        setupList(activities);
    }

    private void setupList(List<ResolveInfo> activities) {
        listView.setOnItemClickListener(this);
        listView.setAdapter(new ChooserAdapter(this, activities));
    }


    @Override
    protected void onStop() {
        // Finishing on every stop means the chooser does not stay in the back stack once another
        // activity covers it.
        super.onStop();
        finish();
    }

    public void setupCheckBox() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click, so the flag matches the checkbox at the moment an item is
                // tapped.
                rememberChoice = checkBox.isChecked();
            }
        });
    }

    private class ChooserAdapter extends BaseAdapter {
        private Context context;
        private List<ResolveInfo> activities;
        private LayoutInflater inflater;

        ChooserAdapter(Context context, List<ResolveInfo> activities) {
            this.context = context;
            this.activities = activities;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and tagged with its holder only once, and later
            // calls reuse the tag.
            if (convertView == null) {
                convertView =
                        inflater.inflate(R.layout.chooser_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // info must be reassigned before bind because a recycled holder still carries the
            // entry of its previous row.
            holder.info = (ResolveInfo) getItem(position);
            holder.bind(context);
            return convertView;

        }

        private class ViewHolder {
            private ResolveInfo info;
            private ImageView icon;
            private TextView label;

            ViewHolder(View view) {
                icon = view.findViewById(android.support.wearable.R.id.icon);
                label = view.findViewById(R.id.app_name);

            }

            void bind(Context context) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = info.activityInfo.applicationInfo;
                // The application's own icon is set as the view background, not as its image
                // drawable.
                icon.setBackground(pm.getApplicationIcon(ai));
                label.setText(pm.getApplicationLabel(ai));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName =
                activities.get(position).activityInfo.applicationInfo.packageName;

        Intent intent = new Intent()
                .putExtras(extras)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The received action is translated per package, so the launched intent may carry a
        // different action from the one received.
        String actionForOneBox =
                ActionResolver.mapToOneBoxAction(getApplicationContext(), action, packageName);
        intent.setPackage(packageName).setAction(actionForOneBox);

        // A failed launch shows a toast and clears rememberChoice, so the failing package is not
        // saved as the default.
        try {
            OneBoxLauncher.launch(this, intent);
        } catch (Exception e) {
            LogUtil.debug(logTag,
                    "Failed to start activity," +
                            "action : " + action + " package : " + packageName,
                    e);
            Toast.makeText(this,
                    getResources().getString(R.string.chooser_activity_toast_failed_start_activity),
                    Toast.LENGTH_SHORT)
                    .show();
            rememberChoice = false;
        } finally {
            finish();
            recordChoice(packageName);
        }
    }

    private void recordChoice(String packageName) {
        // Stored under the received action, not the mapped one used for the launch.
        if (rememberChoice) {
            ActionResolver.putActionPackage(getApplicationContext(), action, packageName);
        }
    }


    @Override
    public String getPageName() {
        // Fixed name that this screen reports through getPageName.
        return "vs_chooser_page";
    }
}
