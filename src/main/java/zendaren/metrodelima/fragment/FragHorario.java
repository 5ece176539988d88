/*
 * Takes the user through choosing a day, sometimes a time, and a station, then opens the activity
 * for the option returned by Comandos.getopcionest(). Three panels share one layout, and only one
 * is visible at a time: the day list, the time picker and the station list. EstacionFalta and
 * Rutas start on the station list, and every other option starts on the day list; Simular goes
 * from the day list to the time panel before the stations. Each choice is stored in the Comandos
 * object before the next panel or activity is shown, and the back key steps back between panels.
 */
package zendaren.metrodelima.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import zendaren.metrodelima.adapter.OptionP;
import zendaren.metrodelima.bean.MenuP;
import zendaren.metrodelima.metrodelimal1.EstacionFalta;
import zendaren.metrodelima.metrodelimal1.EstacionSimular;
import zendaren.metrodelima.metrodelimal1.EstacionX;
import zendaren.metrodelima.metrodelimal1.R;
import zendaren.metrodelima.metrodelimal1.Rutas;
import zendaren.metrodelima.util.Comandos;

public class FragHorario extends Fragment {
    View rootView;
    TimePicker TMPELEGIR;
    ListView LSTDIA,LSTESTACION;
    Button btnNext;
    /**
     * Holds the time chosen on the time panel as text, computed as hour times 100 plus minute. It
     * stays empty until Next is pressed.
     */
    String hora ="";
    RelativeLayout rlEstacion, rlHoraSemana, rlHora;
    private Comandos cmdComand = new Comandos();
    static String horasemana ="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.horasemana, container, false);
        LSTDIA = (ListView) rootView.findViewById(R.id.LSTDIA);
        LSTESTACION = (ListView) rootView.findViewById(R.id.LSTESTACION);
        rlEstacion = (RelativeLayout) rootView.findViewById(R.id.rlEstacion);
        rlHoraSemana = (RelativeLayout) rootView.findViewById(R.id.rlHoraSemana);
        rlHora = (RelativeLayout) rootView.findViewById(R.id.rlHora);

        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        TMPELEGIR = (TimePicker) rootView.findViewById(R.id.TMPELEGIR);

        // The first panel shown depends on the option, and option names are compared ignoring
        // case.
        if(cmdComand.getopcionest().equalsIgnoreCase("EstacionFalta") || cmdComand.getopcionest().equalsIgnoreCase("Rutas")) {
            rlEstacion.setVisibility(View.VISIBLE);
            rlHoraSemana.setVisibility(View.GONE);
            rlHora.setVisibility(View.GONE);
        }else{
            rlEstacion.setVisibility(View.GONE);
            rlHora.setVisibility(View.GONE);
            rlHoraSemana.setVisibility(View.VISIBLE);
        }

        // The day rows come from Comandos.getHoraSemana; a row's link is the value stored when
        // that row is picked.
        LSTDIA.setAdapter(new OptionP(getActivity(), cmdComand.getHoraSemana(getActivity())));

        LSTDIA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuP opcion = (MenuP) parent.getItemAtPosition(position);
                Log.d("position hora", position + " " + opcion.getLink());
                // The day's link is saved before any panel changes, so it is already set when a
                // station is picked.
                cmdComand.sethorasemana(opcion.getLink());
                // Scrolls the station list back to its first entry so it starts at the top each
                // time it appears.
                LSTESTACION.setSelection(0);
                // Only Simular needs a time, so only it goes to the time panel; every other option
                // goes straight to the stations.
                if(cmdComand.getopcionest().equalsIgnoreCase("Simular")){
                    rlHora.setVisibility(View.VISIBLE);
                    rlHoraSemana.setVisibility(View.GONE);
                    rlEstacion.setVisibility(View.GONE);
                }else{
                    rlEstacion.setVisibility(View.VISIBLE);
                    rlHoraSemana.setVisibility(View.GONE);
                    rlHora.setVisibility(View.GONE);
                }
            }
        });

        LSTESTACION.setAdapter(new OptionP(getActivity(), cmdComand.getEstaciones(getActivity())));

        LSTESTACION.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent objIntent;
                MenuP opcion = (MenuP) parent.getItemAtPosition(position);
                Log.d("horasemana",horasemana+" "+position+" "+ opcion.getLink());
                // The station's link and name are stored for every option before the branch
                // chooses the activity.
                cmdComand.setestacion(opcion.getLink());
                cmdComand.setnamestacion(opcion.getTexto());
                if(cmdComand.getopcionest().equalsIgnoreCase("EstacionFalta")) {
                    objIntent = new Intent(getActivity(), EstacionFalta.class);
                    startActivity(objIntent);
                }else if(cmdComand.getopcionest().equalsIgnoreCase("Simular")) {
                    // Simular also stores the station's icon value as its id, plus the time kept
                    // when Next was pressed.
                    cmdComand.setidEstacion(opcion.getIcon());
                    cmdComand.setHoraElegir(hora);
                    objIntent = new Intent(getActivity(), EstacionSimular.class);
                    startActivity(objIntent);
                }else if(cmdComand.getopcionest().equalsIgnoreCase("Rutas")) {
                    // Rutas also stores the station's GPS value.
                    cmdComand.setGPSEst(opcion.getGps());
                    objIntent = new Intent(getActivity(), Rutas.class);
                    startActivity(objIntent);
                }else{
                    objIntent = new Intent(getActivity(), EstacionX.class);
                    startActivity(objIntent);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getCurrentHour is on a 24-hour scale, so 14:05 gives 14*100+5 = 1405, 9:30 gives
                // 930 and 00:15 gives 15. Times before 10:00 therefore have fewer than four
                // digits.
                hora = ""+((TMPELEGIR.getCurrentHour()*100) + TMPELEGIR.getCurrentMinute());
                // Once the time is kept, the station list replaces the time panel.
                rlEstacion.setVisibility(View.VISIBLE);
                rlHoraSemana.setVisibility(View.GONE);
                rlHora.setVisibility(View.GONE);
            }
        });

        // The root view must be able to take focus in touch mode for key events to reach the
        // listener set below.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch(keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                        // On back, EstacionFalta returns to the station list and every other
                        // option returns to the day list. onKey fires for both key down and key
                        // up; a press that changes the panel is kept from the activity, and back
                        // on the panel it returns to goes on to Index.
                        boolean cambia = (cmdComand.getopcionest().equalsIgnoreCase("EstacionFalta") ? rlEstacion : rlHoraSemana).getVisibility() != View.VISIBLE;
                        if(cmdComand.getopcionest().equalsIgnoreCase("EstacionFalta")) {
                            rlEstacion.setVisibility(View.VISIBLE);
                            rlHora.setVisibility(View.GONE);
                            rlHoraSemana.setVisibility(View.GONE);
                        }else{
                            rlEstacion.setVisibility(View.GONE);
                            rlHora.setVisibility(View.GONE);
                            rlHoraSemana.setVisibility(View.VISIBLE);
                        }
                        if(cambia) return true;
                        break;

                    default:
                        break;
                }
                // Any other key, and back that changed no panel, is handled as v.onKeyDown says.
                return v.onKeyDown(keyCode, event);
            }
        });
        return rootView;
    }

}
