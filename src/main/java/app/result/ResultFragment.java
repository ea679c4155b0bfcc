/*
 * Displays simulation results in an expandable list and a block of summary labels. A host calls
 * setData first, because onCreateView reads the stored lists and strings. onCreateView splits the
 * flat row list into titled groups and appends each value to its label's existing text. It hides
 * the support and fees labels unless their flags are set. onAttach requires the hosting context to
 * implement Listener, and onResume reports the simulation title to it.
 */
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

    /**
     * Position in groups of the group that receives the first run of rows.
     */
    public static final int INITIAL_INDEX = 0;

    public TextView feesView;
    public TextView fixedDutyView;
    public TextView stampDutyView;
    public TextView housingTaxView;
    public TextView consumptionView;
    public TextView totalView;
    public TextView supportView;

    public String feesValue;
    public String fixedDutyValue;
    public String stampDutyValue;
    public String housingTaxValue;
    public String consumptionValue;
    public String totalValue;
    public String supportValue;

    public List<String[]> rows;
    public List<String[]> groupNames;
    public List<String[]> groups;
    /**
     * Keyed by the same String[] instances held in groups, since arrays hash by identity; a lookup
     * with an equal but different array finds nothing.
     */
    public HashMap<String[], List<String[]>> childrenByGroup;
    public boolean showSupport = false;
    public boolean showFees = false;
    public Listener listener;

    public AdView adView;

    /**
     * Stores the results that onCreateView shows.
     */
    public void setData(List<String[]> groupNames, List<String[]> rows, String totalValue, String consumptionValue,
                        String fixedDutyValue, String housingTaxValue, String stampDutyValue, boolean showSupport,
                        boolean showFees, String supportValue, String feesValue) {
        this.groupNames = groupNames;
        this.rows = rows;
        this.totalValue = totalValue;
        this.consumptionValue = consumptionValue;
        this.fixedDutyValue = fixedDutyValue;
        this.housingTaxValue = housingTaxValue;
        this.stampDutyValue = stampDutyValue;
        this.showSupport = showSupport;
        this.showFees = showFees;
        this.supportValue = supportValue;
        this.feesValue = feesValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_result, null);

        c.i.b.b_2.M(requireContext(), status -> {
        });

        adView = view.findViewById(R.id.adView);
        d.c.b.a.a.e adRequest = new d.c.b.a.a.e(new d.c.b.a.a.e.a());

        adView.a(adRequest);

        ExpandableListView listView = view.findViewById(R.id.lv_result);

        fixedDutyView = view.findViewById(R.id.txtDF);
        consumptionView = view.findViewById(R.id.txtGlobal);
        housingTaxView = view.findViewById(R.id.txtTH);
        stampDutyView = view.findViewById(R.id.txtTimb);
        totalView = view.findViewById(R.id.txtTotal);
        feesView = view.findViewById(R.id.txtFc);
        supportView = view.findViewById(R.id.txtS);



        groups = new ArrayList<>();
        childrenByGroup = new HashMap<>();

        List<String[]> children = new ArrayList<>();
        String[] headers = {
                (String) getResources().getText(R.string.tr),
                (String) getResources().getText(R.string.prix),
                (String) getResources().getText(R.string.tva),
                (String) getResources().getText(R.string.mo)
        };
        int index = INITIAL_INDEX;
        // If groupNames is null, the exception is printed and groups stays empty, so the first
        // empty row then fails on groups.get and its message appears as a toast.
        try{
            groups.addAll(groupNames);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each group's child list starts with the same header array, so the column titles come
        // first in every group.
        children.add(headers);
        // Empty arrays split the rows: each one closes the current run and files it under the next
        // group name. For example, rows [A, B, [], C, []] with names [G1, G2] give G1 -> headers,
        // A, B and G2 -> headers, C; rows after the last empty array go into no group.
        for (String[] tariff : rows) {
            if (tariff.length!=0){
                children.add(tariff);
            }else{
                try {
                    childrenByGroup.put(groups.get(index), children);
                    // A fresh list is needed here; reusing the old one would make later groups
                    // share the same children.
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

        consumptionView.setText(String.format("%s %s %s", consumptionView.getText(),
                consumptionValue, getString(R.string.dz)));


        // Values are appended to the label text from the layout, so label text L and value 120
        // give "L 120.00".
        stampDutyView.setText(String.format("%s %s%s", stampDutyView.getText(),
                stampDutyValue,".00"));

        housingTaxView.setText(String.format("%s %s%s", housingTaxView.getText(),
                housingTaxValue,".00"));

        fixedDutyView.setText(String.format("%s %s%s", fixedDutyView.getText(),
                fixedDutyValue,".00"));

        if(showSupport) {
            // The support is shown after a "- " before its value.
            supportView.setText(String.format("%s %s%s", supportView.getText(),
                    "- ", supportValue));
            supportView.setVisibility(View.VISIBLE);
        }else{
            supportView.setVisibility(View.GONE);
        }

        // Fees are appended without the ".00" suffix that the three duty labels get.
        if(showFees) {
            feesView.setText(String.format("%s %s", feesView.getText(), feesValue));
            feesView.setVisibility(View.VISIBLE);
        }else{
            feesView.setVisibility(View.GONE);
        }



        TariffListAdapter adapter = new TariffListAdapter(getContext(), groups, childrenByGroup);

        listView.setAdapter(adapter);

        // Every group is expanded once at creation, so all tariff rows are visible without
        // tapping.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        return view;
    }


    @Override
    public void onResume() {
        // The base onResume runs before the listener is told about the simulation.
        super.onResume();
        // listener is set in onAttach, which runs before onResume, so it is non-null here.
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
        // A host that does not implement Listener fails at attach time with a RuntimeException,
        // rather than later in onResume.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " "+getString(R.string.msg2));
        }
    }


}
