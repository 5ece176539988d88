/*
 * Shows a screen of four images, each of which opens an external web page when tapped. Each click
 * builds an ACTION_VIEW intent for a fixed address and lets the system choose the app that shows
 * it, such as a browser or an installed app that handles that address.
 */
package zendaren.metrodelima.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zendaren.metrodelima.metrodelimal1.R;

public class FragConocer extends Fragment {
    ImageView imgFace,imgTwiter,imgYoutube, imgWebSite;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching to the container to the framework, which adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.conocer, container, false);

        imgFace = (ImageView)rootView.findViewById(R.id.imgFace);
        imgTwiter = (ImageView)rootView.findViewById(R.id.imgTwi);
        imgYoutube = (ImageView)rootView.findViewById(R.id.imgYou);
        imgWebSite = (ImageView)rootView.findViewById(R.id.imgWebSite);

        // The four listeners differ only in the address they open.
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent;
                objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Lineauno.pe"));
                // If no installed app can handle the address, startActivity throws
                // ActivityNotFoundException.
                startActivity(objIntent);
            }
        });

        imgTwiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent;
                objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Lineaunope"));
                startActivity(objIntent);
            }
        });

        imgYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent;
                objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/Lineaunope"));
                startActivity(objIntent);
            }
        });

        imgWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent;
                objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lineauno.pe/"));
                startActivity(objIntent);
            }
        });

        return rootView;
    }

}
