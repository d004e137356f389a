package com.cyvavo.brian.dailypharm;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Warning overlay shown over FactOfDay before pills are spent on a new fact. FactOfDay hides its
 * UI before adding this fragment, and both buttons show it again.
 */
public class PillWarning extends Fragment {

    private Button btnContinue;
    private Button btnCancel;
    private TextView tvPillWarning;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pill_warning, container, false);

        this.btnContinue = (Button) view.findViewById(R.id.btnContinue);
        this.btnCancel = (Button) view.findViewById(R.id.btnCancel);
        this.tvPillWarning = (TextView) view.findViewById(R.id.tvPillWarning);

        tvPillWarning.setText("A new fact costs " + ((FactOfDay) getActivity()).NEXT_FACT_COST + " pills. Continue?");

        // spends the pills and obtains a new fact, as FactOfDay's Next does with the warning off
        this.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FactOfDay) getActivity()).buyNextFact();
                close();
            }
        });

        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        return view;
    }

    // shows the fact screen again and removes PillWarning fragment from FrameLayout
    private void close() {
        ((FactOfDay) getActivity()).showGUI(true);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(PillWarning.this);
        fragmentTransaction.commit();
    }
}
