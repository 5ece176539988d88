/*
 * Collects a subject and a message body and hands them to an email app the user picks. The
 * button's listener checks both fields and then calls enviar, which builds an ACTION_SEND intent
 * with a fixed recipient and opens a chooser. The app itself sends nothing; the chosen email app
 * does.
 */
package zendaren.metrodelima.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import zendaren.metrodelima.metrodelimal1.R;

public class FragEmail extends Fragment {
    View rootView;
    Button btnEnviarEmail;
    EditText TXTASUNTO, TXTBODY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.email, container, false);
        btnEnviarEmail = (Button) rootView.findViewById(R.id.btnEnviarEmail);
        TXTASUNTO = (EditText) rootView.findViewById(R.id.TXTASUNTO);
        TXTBODY = (EditText) rootView.findViewById(R.id.TXTBODY);

        btnEnviarEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String asunto = TXTASUNTO.getText().toString();
                String body = TXTBODY.getText().toString();
                // Both fields need at least two characters after trimming; for example, a subject
                // of " a " trims to length 1 and is rejected.
                if(asunto.trim().length()>=2 && body.trim().length()>=2) {
                    String[] to = {"contacto@mail.example"};
                    // The copy list holds one empty string rather than being empty.
                    String[] cc = {""};
                    enviar(to, cc, asunto, body);
                }else{
                     Toast.makeText(getActivity(),"COMPLETE TODOS LOS CAMPOS ANTES DE ENVIAR MENSAJE.",Toast.LENGTH_LONG).show();
                     // Focus goes back to the subject field even when only the body was too short.
                     TXTASUNTO.requestFocus();
                }
            }
        });
        return rootView;
    }

    private void enviar(String[] to,String[] cc,String asunto,String mensaje){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, asunto);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
        // The message/rfc822 type limits the chooser to apps that declare they handle email
        // messages.
        emailIntent.setType("message/rfc822");
        // createChooser shows the app picker every time, with the given title, instead of going to
        // a default app.
        startActivity(Intent.createChooser(emailIntent, "Email "));
    }


}
