/*
 * Shows three emergency numbers as text views and turns a tap on any of them into a dial request.
 * onCreateView inflates the layout, finds the three views and gives each its own listener. Every
 * listener passes one fixed number to marcar, which builds the tel: URI and starts the dialer.
 */
package zendaren.metrodelima.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zendaren.metrodelima.metrodelimal1.R;

/**
 * Peru's public emergency numbers. A tap opens the dialer with the number, so no call permission
 * is needed.
 */
public class FragLlamadas extends Fragment {
    TextView txtPolicia, txtBomberos, txtSamu;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.llamadas, container, false);

        txtPolicia = (TextView)rootView.findViewById(R.id.txtPolicia);
        txtBomberos = (TextView)rootView.findViewById(R.id.txtBomberos);
        txtSamu = (TextView)rootView.findViewById(R.id.txtSamu);

        // Each listener holds one fixed number, so changing a number means changing only its
        // string here.
        txtPolicia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcar("105");
            }
        });

        txtBomberos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcar("116");
            }
        });

        txtSamu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcar("106");
            }
        });

        return rootView;
    }

    /**
     * ACTION_DIAL only fills in the dialer, and the call itself is left to the user.
     */
    private void marcar(String numero){
        Intent objIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numero));
        startActivity(objIntent);
    }

}
