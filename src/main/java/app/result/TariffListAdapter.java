/*
 * Feeds an ExpandableListView with bill rows: each group and each child is a four-string array
 * whose entries fill four TextViews. Children are looked up in the map by the group array object
 * taken from groups, and String[] keys match by identity, so the map must hold those same array
 * instances. Row views are recycled through a ViewHolder kept as the view's tag. A group whose
 * second value contains "-" gets a Timer on its holder that swaps the two halves every four
 * seconds through ToggleTextTask on the main thread.
 */
package app.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.meldazo.facturesonelgazlite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TariffListAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<String[]> groups;
    public final HashMap<String[], List<String[]>> children;

    public TariffListAdapter(Context context, List<String[]> groups, HashMap<String[], List<String[]>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // A group with no map entry makes get return null, so this and getChildrenCount throw
        // NullPointerException.
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String[] childText = (String[]) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

           ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, null);

            holder = new ViewHolder();

            holder.firstLabel = convertView.findViewById(R.id.lblListItem);
            holder.secondLabel = convertView.findViewById(R.id.lblListItem2);
            holder.thirdLabel = convertView.findViewById(R.id.lblListItem3);
            holder.fourthLabel = convertView.findViewById(R.id.lblListItem4);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Each child array needs at least four entries, or this throws
        // ArrayIndexOutOfBoundsException.
        holder.firstLabel.setText(childText[0]);
        holder.secondLabel.setText(childText[1]);
        holder.thirdLabel.setText(childText[2]);
        holder.fourthLabel.setText(childText[3]);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return this.children.get(groups.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean hasStableIds() {
        return false;
    }
    @SuppressLint("InflateParams")
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        final String[] groupTitle = groups.get(groupPosition);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.list_group, null);
            }
            holder = new ViewHolder();

            holder.firstLabel = convertView.findViewById(R.id.lblListHeader);
            holder.secondLabel = convertView.findViewById(R.id.lblListHeader2);
            holder.thirdLabel = convertView.findViewById(R.id.lblListHeader3);
            holder.fourthLabel = convertView.findViewById(R.id.lblListHeader4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first two labels follow the language: Gravity.END when the default locale's
        // language is Arabic, Gravity.START otherwise; the last two keep their layout gravity.
        int textAlignment = Locale.getDefault().getLanguage().equals("ar") ?
                Gravity.END : Gravity.START;
        holder.firstLabel.setGravity(textAlignment);
        holder.secondLabel.setGravity(textAlignment);

        holder.firstLabel.setText(groupTitle[0]);
        holder.secondLabel.setText(groupTitle[1]);
        holder.thirdLabel.setText(groupTitle[2]);
        holder.fourthLabel.setText(groupTitle[3]);

        // a label holding two values separated by "-" alternates between them every 4 seconds; a
        // reused row first stops the timer of the label it showed before
        if (holder.timer != null) holder.timer.cancel();
        // The text is read back from the label just set, i.e. groupTitle[1]; e.g. "12 m3-140 th"
        // splits into "12 m3" and "140 th".
        String label = holder.secondLabel.getText().toString();
        if (label.contains("-")) {
            final String[] parts = label.split("-");
            // With delay 0 the first tick posts a toggle at once, so right after binding the label
            // moves to the second half, then changes every 4000 ms on the fixed-rate schedule.
            holder.secondLabel.setText(parts[0]);
            (holder.timer = new Timer()).scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on the Timer's own thread and views may only be changed on
                    // the main thread, so each tick posts the swap to the main looper.
                    new Handler(Looper.getMainLooper()).post(new ToggleTextTask(holder, parts));
                }
            }, 0, 4000);}
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * One per inflated row view, stored as its tag; the same class serves group and child rows,
     * and only group rows use timer.
     */
    public class ViewHolder {

        public ViewHolder() { }

        public TextView firstLabel;
        public TextView secondLabel;
        public TextView thirdLabel;
        public TextView fourthLabel;
        /**
         * The Timer currently toggling secondLabel; null until a group row with "-" is first
         * bound.
         */
        public Timer timer;

    }

}
