package app.result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.meldazo.facturesonelgazlite.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment contenant les resultat de simulation sur
 * un ListView Expandable
 */
public class ResultFragment extends Fragment {

    public static final int INITIAL_INDEX = 0;

    public TextView fcView;
    public TextView dfView;
    public TextView timbreView;
    public TextView tvaView;
    public TextView globalView;
    public TextView totalView;
    public TextView surchargeView;

    public String fcValue;
    public String dfValue;
    public String timbreValue;
    public String tvaValue;
    public String globalValue;
    public String totalValue;
    public String surchargeValue;

    public List<String[]> rows;
    public List<String[]> groupNames;
    public List<String[]> groups;
    public HashMap<String[], List<String[]>> childrenByGroup;
    public boolean showSurcharge = false;
    public boolean showFc = false;
    public Listener listener;

    public AdView adView;

    /**
     * Stores the results that onCreateView shows.
     */
    public void setData(List<String[]> groupNames, List<String[]> rows, String totalValue, String globalValue,
                        String dfValue, String tvaValue, String timbreValue, boolean showSurcharge,
                        boolean showFc, String surchargeValue, String fcValue) {
        this.groupNames = groupNames;
        this.rows = rows;
        this.totalValue = totalValue;
        this.globalValue = globalValue;
        this.dfValue = dfValue;
        this.tvaValue = tvaValue;
        this.timbreValue = timbreValue;
        this.showSurcharge = showSurcharge;
        this.showFc = showFc;
        this.surchargeValue = surchargeValue;
        this.fcValue = fcValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it takes no layout parameters from the
        // container.
        View view = View.inflate(getContext(), R.layout.fragment_result, null);

        c.i.b.b_2.M(requireContext(), status -> {
        });

        adView = view.findViewById(R.id.adView);
        d.c.b.a.a.e adRequest = new d.c.b.a.a.e(new d.c.b.a.a.e.a());

        adView.a(adRequest);

        ExpandableListView listView = view.findViewById(R.id.lv_result);

        dfView = view.findViewById(R.id.txtDF);
        globalView = view.findViewById(R.id.txtGlobal);
        tvaView = view.findViewById(R.id.txtTH);
        timbreView = view.findViewById(R.id.txtTimb);
        totalView = view.findViewById(R.id.txtTotal);
        fcView = view.findViewById(R.id.txtFc);
        surchargeView = view.findViewById(R.id.txtS);



        // Each group in childrenByGroup starts with a header row built from the four column
        // titles. The tariff rows follow it.
        groups = new ArrayList<>();
        childrenByGroup = new HashMap<>();

        List<String[]> children = new ArrayList<>();
        String[] headers = {
                (String) getResources().getText(R.string.tr),
                (String) getResources().getText(R.string.prix),
                (String) getResources().getText(R.string.tva),
                (String) getResources().getText(R.string.mo)
        };
        // index points to the entry in groups that gets the next finished block of rows.
        int index = INITIAL_INDEX;
        // If groupNames is null, groups stays empty. Every block put below then fails and a toast
        // is shown instead.
        try{
            groups.addAll(groupNames);
        }catch (Exception e){
            e.printStackTrace();
        }
        children.add(headers);
        // An empty array in rows ends a block. Rows after the last empty array are never put into
        // childrenByGroup.
        for (String[] tariff : rows) {
            if (tariff.length!=0){
                children.add(tariff);
            }else{
                try {
                    // A block is stored only when groups has an entry at index. With more
                    // separators than group names, the extra ones show a toast and the current
                    // rows keep gathering.
                    childrenByGroup.put(groups.get(index), children);
                    children = new ArrayList<>();
                    children.add(headers);
                    index++;
                }catch(Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }

        // afficher les resultats sur les textviews
        totalView.setText(String.format("%s %s",
                totalView.getText(),
                totalValue));

        globalView.setText(String.format("%s %s %s", globalView.getText(),
                globalValue, getString(R.string.dz)));


        // ".00" is added to the raw value, so "150" is shown as "150.00".
        timbreView.setText(String.format("%s %s%s", timbreView.getText(),
                timbreValue,".00"));

        tvaView.setText(String.format("%s %s%s", tvaView.getText(),
                tvaValue,".00"));

        dfView.setText(String.format("%s %s%s", dfView.getText(),
                dfValue,".00"));

        if(showSurcharge) {
            // The surcharge is shown after a "- " before its value.
            surchargeView.setText(String.format("%s %s%s", surchargeView.getText(),
                    "- ", surchargeValue));
            surchargeView.setVisibility(View.VISIBLE);
        }else{
            surchargeView.setVisibility(View.GONE);
        }

        if(showFc) {
            fcView.setText(String.format("%s %s", fcView.getText(), fcValue));
            fcView.setVisibility(View.VISIBLE);
        }else{
            fcView.setVisibility(View.GONE);
        }



        TariffListAdapter adapter = new TariffListAdapter(getContext(), groups, childrenByGroup);

        listView.setAdapter(adapter);

        // Every group is expanded so the results are visible without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        return view;
    }


    @Override
    public void onResume() {
        // The base onResume runs before the listener is told about the simulation.
        super.onResume();
        listener.onSimulate(getString(R.string.simulation));
    }

    /**
     * Un interface qui etend implementee par les
     * activites qui contiennent ce fragment
     */
    public interface Listener {
        void onSimulate(String title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, or attaching fails with a RuntimeException.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " "+getString(R.string.msg2));
        }
    }


}
