/*
 * Shows the cards stored through TarjetaDataSource in a spinner, with the selected card's balance,
 * last recharge and number, and lets the user pay a fare, record a recharge, register a card or
 * renew a reduced-fare contract. Each action updates the text views, writes the new value through
 * dataSource and, for fares and recharges, also adds a movement row. CARGARLISTARJETA reloads the
 * static listaTarjetas and rebuilds the spinner, and TarjetaActual reads that list to fill the
 * views and set importecontrato, which the fare handler later charges. The spinner index is kept
 * in CardNum.txt through Comandos and read back into position when the view is created. Both async
 * tasks only pause in the background and do their database and view work in onPostExecute.
 */
package zendaren.metrodelima.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import zendaren.metrodelima.adapter.OptionTarjetax;
import zendaren.metrodelima.bean.Menu;
import zendaren.metrodelima.bean.TarjetaBD;
import zendaren.metrodelima.dao.TarjetaDataSource;
import zendaren.metrodelima.metrodelimal1.ConsultaMovTarjeta;
import zendaren.metrodelima.metrodelimal1.ConsultaTarjeta;
import zendaren.metrodelima.metrodelimal1.R;
import zendaren.metrodelima.util.Comandos;

public class FragTarjeta extends Fragment {
	
	/**
	 * Card rows from the last getAllTarjetas call, static so every instance shares them;
	 * TarjetaActual and the registration duplicate check read it, so it must be reloaded after any
	 * insert or renewal.
	 */
	static ArrayList<TarjetaBD> listaTarjetas = null;
	static ArrayList<Menu> listatarjetasx = null;
	
	
	Button BTNRENOVAR,BTNregistrar;
	ImageView IMGMAS;
	ImageButton IMGRECARGAR,IMGCONMOV,IMGPASETARJETA,IMGCONREC,IMGCONTARJET;		
	private TarjetaDataSource dataSource;
	TextView RECARGA,SALDO,TXTNUMEROTARJETA,TXTTIPOCONTRATO;
	RelativeLayout rlMiPrimeraTarj,rlRegistrar,rlTarjetas;
	View rootView;
	Spinner SPNTARJETA,SPNTIPO,SPNCONTRATO;
	EditText TXTNUMBER,TXTNAME;
	TextView textView2,textView1,textView01,textView02,textView03;
	/**
	 * Filled by BTNregistrar from the edit texts and read later by
	 * asyncEnviarRegistroTarjeta.onPostExecute, so they must be set before that task is executed.
	 */
	static String NUMBER="",NAME="";
	ProgressDialog dialog;
	/**
	 * value carries the balance from the moment an icon is tapped to the dialog's OK;
	 * importecontrato is written only by TarjetaActual and is the fare for reduced cards.
	 */
	double value=0,value1=0,importe=0,importecontrato=0;
	/**
	 * 1 when CARGARLISTARJETA finds cards, 0 otherwise; only 0 lets a tap on the card area open
	 * registration.
	 */
	int hayTarjetas=0;
	String Tarjetas[]=null;
	int tipotarjeta[]=null;
	int index[]=null;
	/**
	 * position starts as the index read from CardNum.txt and becomes -1 once the first spinner
	 * callback has applied it; seleccionInicial counts that first callback.
	 */
	int position=0,seleccionInicial=0;
	/**
	 * Spinner index kept as text; after a registration it holds the card count before the insert
	 * and is parsed back to pick the entry to select.
	 */
	static String numerotarjeta="0";
	/**
	 * Currently selected spinner item, reassigned by each handler before use, so the dialogs act
	 * on the card selected when OK is pressed.
	 */
	Menu Tarjetax=null;
	
	/**
	 * Renewal notice built by TarjetaActual; a non-empty value makes it show a dialog and the
	 * renew button.
	 */
	String mensaje="";
	
	//OBJETOS
	private Comandos cmdComand		= new Comandos();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		
		// Inflated with attachToRoot false because the framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.tarjeta, container, false);
		
		// Opened before CARGARLISTARJETA below, which queries it; every handler in this fragment
		// writes through this same instance.
		dataSource = new TarjetaDataSource(getActivity());
    	dataSource.open();
		
    	SALDO=(TextView) rootView.findViewById(R.id.TXTSALDO);
    	RECARGA=(TextView) rootView.findViewById(R.id.TXTRECARGA);
    	TXTNUMEROTARJETA=(TextView) rootView.findViewById(R.id.TXTNUMEROTARJETA);
    	
    	textView2=(TextView) rootView.findViewById(R.id.textView2);
    	textView1=(TextView) rootView.findViewById(R.id.textView1);
    	
    	textView01=(TextView) rootView.findViewById(R.id.TextView01);
    	textView02=(TextView) rootView.findViewById(R.id.TextView02);
    	textView03=(TextView) rootView.findViewById(R.id.TextView03);
    	
    	
    	BTNRENOVAR=(Button) rootView.findViewById(R.id.BTNRENOVAR);
		BTNregistrar=(Button) rootView.findViewById(R.id.BTNregistrar);		
		
		SPNTARJETA=(Spinner) rootView.findViewById(R.id.SPNTARJETA);
		IMGPASETARJETA=(ImageButton) rootView.findViewById(R.id.IMGPASETARJETA);
		IMGCONMOV=(ImageButton) rootView.findViewById(R.id.IMGCONMOV);
		IMGRECARGAR=(ImageButton) rootView.findViewById(R.id.IMGRECARGAR);
		
		IMGCONTARJET=(ImageButton) rootView.findViewById(R.id.IMGCONTARJET);
		IMGCONREC=(ImageButton) rootView.findViewById(R.id.IMGCONREC);
		IMGMAS=(ImageView) rootView.findViewById(R.id.IMGMAS);
		
		rlRegistrar=(RelativeLayout) rootView.findViewById(R.id.rlRegistrar);
		rlTarjetas=(RelativeLayout) rootView.findViewById(R.id.rlTarjetas);
		rlMiPrimeraTarj=(RelativeLayout) rootView.findViewById(R.id.rlMiPrimeraTarjeTa);
		
		TXTTIPOCONTRATO=(TextView) rootView.findViewById(R.id.TXTTIPOCONTRATO);
		TXTNUMBER=(EditText) rootView.findViewById(R.id.TXTNUMBER);
		TXTNAME=(EditText) rootView.findViewById(R.id.TXTNAME);
		SPNTIPO=(Spinner) rootView.findViewById(R.id.SPNTIPO);
		SPNCONTRATO=(Spinner) rootView.findViewById(R.id.SPNCONTRATO);
		// A missing file or non-numeric text falls back to index 0, the first card.
		try{	position =Integer.parseInt(cmdComand.ReadTxt(getActivity(), "CardNum.txt"));}
		catch(Exception e){
			position=0;
			Log.e("fragTar", "gg", e);
		}
		
		// Needs every view bound above, because it toggles their visibility, sets the spinner
		// adapter and calls TarjetaActual.
		CARGARLISTARJETA();
		
		
		rlMiPrimeraTarj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no cards the whole card area acts as an add button; with cards the tap does
				// nothing here.
				if(hayTarjetas==0){
					AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
                	 myAlertDialog.setTitle("MI PRIMERA TARJETA");
               	     myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               	     public void onClick(DialogInterface dialog, int which) {
               	    	// The list is refreshed before the registration panel is shown so the
               	    	// duplicate check in asyncEnviarRegistroTarjeta sees current rows.
               	    	listaTarjetas=dataSource.getAllTarjetas();
               	    	numerotarjeta=""+SPNTARJETA.getSelectedItemPosition();
               	    	rlRegistrar.setVisibility(View.VISIBLE);
               	    	rlTarjetas.setVisibility(View.GONE);
               	    	
               	     }});               	    
               	     myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               	     public void onClick(DialogInterface dialog, int which) {
             		    	               	    	
               	     }});
               	     myAlertDialog.setIcon(R.drawable.linea1);
               	     myAlertDialog.show();	    				             			
				}				
			}});
		
		
		IMGPASETARJETA.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
 	    		// The balance is parsed back from the text TarjetaActual or an earlier dialog
 	    		// wrote, so SALDO must always hold a plain number.
 	    		value=Double.parseDouble(SALDO.getText().toString());
				Tarjetax=(Menu) SPNTARJETA.getSelectedItem();
				int tipo=Tarjetax.getTipo();
				// Adult cards (tipo 0) pay 1.50; other types pay importecontrato, which is 0.75
				// inside the contract period and 1.50 after it.
				importe=importecontrato;
				if(tipo==0) importe=1.50;
				// For example a balance of 1.20 against a fare of 1.50 shows the toast and nothing
				// is written.
				if(value<importe)				
					Toast.makeText(getActivity(), " SALDO INSUFICIENTE ", Toast.LENGTH_LONG).show();
				else{
					
					AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
                	 myAlertDialog.setTitle("Hoy Pase mi Tarjeta...");
                	
               	     myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               	     public void onClick(DialogInterface dialog, int which) {
               	    	 // Previous balance is captured before SALDO changes so the movement row
               	    	 // records both the before and after values.
               	    	 String SALDOACT=SALDO.getText().toString();               	    	 
               	    	 
               	    	 value=value-importe;
               	    	 String RECARGANUEVA;
               	    	 // Rounds to whole cents and prints two decimals: 3.5 gives 350, so 3 and
               	    	 // 50 make "3.50"; 2.05 gives 205, so 2 and 5 are padded to "2.05".
               	    	 int valuex=(int)Math.round(value*100);
	                    	 int value1 = valuex / 100;
	                    	 int value2 = valuex % 100;	                    		                                      	 
	                    	 if(value2<10) RECARGANUEVA=""+value1+".0"+value2;
	                    	 else RECARGANUEVA=""+value1+"."+value2;
	                    	 SALDO.setText(RECARGANUEVA); 
	                    	 // The new balance is stored before the movement row is created.
	                    	 dataSource.updatesaldact(Tarjetax.getID(),RECARGANUEVA);
	                    	 // Marks the hosting activity's result as OK so whatever started it
	                    	 // can see that data changed.
	                    	 getActivity().setResult(Activity.RESULT_OK);  
	                    	 
	                    	 // importe+"" uses Double.toString, so a fare of 1.50 is stored as
	                    	 // "1.5" while the balances carry two decimals.
	                    	 dataSource.crearMovTarjeta(Tarjetax.getID(),getHoraPhone(),SALDOACT,importe+"",RECARGANUEVA);
	                    	 
	                    	 getActivity().setResult(Activity.RESULT_OK);	 
	                    	 
	               	    }});               	    
               	     myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               	     public void onClick(DialogInterface dialog, int which) {
               	    	
      		    	               	    	
	                    	 
               	     }});
               	     myAlertDialog.setIcon(R.drawable.linea1);
               	     myAlertDialog.show();				
				}				
			}});
		
		IMGRECARGAR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 	 AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
                	 // The dialog body comes from optionrecargar, whose TXTNUMBERRECARGA field is
                	 // read when OK is pressed.
                	 LayoutInflater RecargarLayout = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                	 final View RecargarView = RecargarLayout.inflate(R.layout.optionrecargar,null);
               
                	 myAlertDialog.setTitle("RECARGA...");
                	 myAlertDialog.setMessage("CUÁNTO RECARGASTE HOY ¿?");
                	 final EditText input=(EditText)RecargarView.findViewById(R.id.TXTNUMBERRECARGA);
                	 
                	 myAlertDialog.setView(RecargarView);
                	 
	             	 myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	             	 public void onClick(DialogInterface dialog, int which) {
	             	    
	             	    String SALDOACT=SALDO.getText().toString();
	             	    // An empty or unreadable amount recharges nothing.
	             	    try{ value1=Double.parseDouble(input.getText().toString());}
	             	    catch(NumberFormatException e){ return; }
                    	// New balance is the displayed balance plus the entered amount, kept in
                    	// the field value for formatting below.
                    	value=Double.parseDouble(SALDOACT)+value1;
	             	    	
                    	// Cap of 100.00: a balance of 95.00 plus a recharge of 10 gives 105, so
                    	// the dialog says at most 5.00 can be added and nothing is stored.
                    	if(value>100.00){
                    		
                    		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
                        	 myAlertDialog.setTitle("RECARGA INVALIDA");
                       	     // Locale.US keeps a dot as the decimal separator whatever the device
                       	     // language.
                       	     myAlertDialog.setMessage("LA TARJETA SOLO PUEDE TENER UN SALDO MAXIMO DE S/ 100.00. Actualmente solo puedes recargar un máximo de... S/ "+String.format(Locale.US, "%.2f", 100.00-Double.parseDouble(SALDOACT)));
                            myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    	    public void onClick(DialogInterface dialog, int which) {
                    	    	               	    	
           		    	               	    	
                    	 }});               	    
                    	     myAlertDialog.setIcon(R.drawable.linea1);
                    	     myAlertDialog.show();	
                    		
                    	}else{
                    	
	                    	// The card is re-read at OK time, so a recharge applies to the card
	                    	// selected then.
	                    	Tarjetax=(Menu) SPNTARJETA.getSelectedItem();
	                    	String RECARGAS;
	                    	// From here to the end of this block, value1 is this local int, which
	                    	// hides the double field of the same name. The recharge amount is
	                    	// formatted first, then the new balance, both rounded to cents like
	                    	// the fare.
	                    	int valuex=(int)Math.round(value1*100);
	                    	 int value1 = valuex / 100;
	                    	 int value2 = valuex % 100;
	                    	
	                    	 if(value2<10) RECARGAS=""+value1+".0"+value2;
	                    	 else RECARGAS=""+value1+"."+value2;
	                    	 
	                    	 RECARGA.setText(RECARGAS); 
	                    	 // Last recharge is saved before the balance; a recharge of 10 stores
	                    	 // "10.00", and a balance of 5.5 then becomes "15.50".
	                    	 dataSource.updateultrec(Tarjetax.getID(),RECARGAS);
	                    	 getActivity().setResult(Activity.RESULT_OK);
	                    	 
	                    	String RECARGANUEVA;
	                    	valuex=(int)Math.round(value*100);
	                    	 value1 = valuex / 100;
	                    	 value2 = valuex % 100;
	                    		                                      	 
	                    	 if(value2<10) RECARGANUEVA=""+value1+".0"+value2;
	                    	 else RECARGANUEVA=""+value1+"."+value2;
	                    	 SALDO.setText(RECARGANUEVA); 
	                    	 dataSource.updatesaldact(Tarjetax.getID(),RECARGANUEVA);
	                    	 getActivity().setResult(Activity.RESULT_OK);  
	                    	 
	                    	 // Recharge movement row: card id, timestamp, previous balance,
	                    	 // recharge amount and new balance.
	                    	 dataSource.crearMovRecarga(Tarjetax.getID(),getHoraPhone(),SALDOACT,RECARGAS,RECARGANUEVA);
	                    	 
	                    	 getActivity().setResult(Activity.RESULT_OK);	 
                    	 
                    	}
	                    	 
	             	    }});               	    
	             	     myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	             	     public void onClick(DialogInterface dialog, int which) {
	             	    
      		    	               	    	
	                    	 
	             	     }});
	             	     myAlertDialog.setIcon(R.drawable.linea1);
	             	     myAlertDialog.show();		    	    	 
				
							
			}});
		
		IMGCONMOV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Movements and recharges open the same activity and differ only by the "consulta"
				// value, "Mov" here and "Rec" below.
				Tarjetax=(Menu) SPNTARJETA.getSelectedItem();				
				 Intent objIntent = new Intent(getActivity(), ConsultaMovTarjeta.class);
				 Bundle objBundle = new Bundle();
				 objBundle.putSerializable("consulta", "Mov");
				 objBundle.putSerializable("idtarjeta", ""+Tarjetax.getID());
				 // Card id and spinner position are both passed as strings.
				 objBundle.putSerializable("numerotarjeta", ""+SPNTARJETA.getSelectedItemPosition());
					 
				 objIntent.putExtras(objBundle);
				 startActivity(objIntent);
			}});
		
		IMGCONREC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Tarjetax=(Menu) SPNTARJETA.getSelectedItem();
				 Intent objIntent = new Intent(getActivity(), ConsultaMovTarjeta.class);
				 Bundle objBundle = new Bundle();
				 objBundle.putSerializable("consulta", "Rec");
				 objBundle.putSerializable("idtarjeta", ""+Tarjetax.getID());
				 objBundle.putSerializable("numerotarjeta", ""+SPNTARJETA.getSelectedItemPosition());
					 
				 objIntent.putExtras(objBundle);
				 startActivity(objIntent);
			}});
		
		IMGCONTARJET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// startActivity only queues the launch, so the setNumCard call below still runs
				// before this handler returns.
				Intent objIntent = new Intent(getActivity(), ConsultaTarjeta.class);
				startActivity(objIntent);
								
				
				Tarjetax=(Menu) SPNTARJETA.getSelectedItem();
				cmdComand.setNumCard(""+Tarjetax.getID());
			}});
		
		IMGMAS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Registration of a further card is offered only when at least one card exists;
				// with none the icon is hidden anyway.
				if(listaTarjetas.size()>0){ 
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
           	 	myAlertDialog.setTitle("Agregar mas Tarjetas");
       	     	myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	       	     	public void onClick(DialogInterface dialog, int which) {
	       	     		 listaTarjetas=dataSource.getAllTarjetas();
	       	     		numerotarjeta=""+SPNTARJETA.getSelectedItemPosition();
		               	 rlRegistrar.setVisibility(View.VISIBLE);
		               	 rlTarjetas.setVisibility(View.GONE);       	     		
	       	     	}});               	    
	       	     myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	       	     	public void onClick(DialogInterface dialog, int which) {}});
	       	     myAlertDialog.setIcon(R.drawable.linea1);
	       	     myAlertDialog.show();
				}
			}});
		
		SPNTARJETA.setOnItemSelectedListener(new OnItemSelectedListener() {
	        
	        @Override
	        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
	        	// first selection restores the card saved in CardNum.txt
	        	if(position>=0 && seleccionInicial==0){
	        		// setSelection to a different index fires this listener again, and that call
	        		// takes the else branch because seleccionInicial is now 1.
	        		seleccionInicial++;
	        		SPNTARJETA.setSelection(position);
	        		position=-1;
	        	}else {
	        		// Hidden on every change; TarjetaActual shows it again only when the new card
	        		// needs renewing.
	        		BTNRENOVAR.setVisibility(View.GONE);
	        		// Selecting the index that is already selected does not fire the listener
	        		// again, so this does not loop.
	        		SPNTARJETA.setSelection(pos);
		        	TarjetaActual(pos);
		        	try {
						// The chosen index is saved so the next onCreateView restores the same
						// card.
						cmdComand.CrearTxt(getActivity(), ""+SPNTARJETA.getSelectedItemPosition(), "CardNum.txt");
					} catch (Exception e) {
						e.printStackTrace();
					}
	        		
	        	}
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	 
	        }
	    });
		
		// Contract choices stay hidden until SPNTIPO is moved to its second entry.
		TXTTIPOCONTRATO.setVisibility(View.GONE);
		SPNCONTRATO.setVisibility(View.GONE);
		
		SPNTIPO.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position here is the callback parameter, which hides the field holding the saved
				// card index.
				if(position==1){
					TXTTIPOCONTRATO.setVisibility(View.VISIBLE);
					SPNCONTRATO.setVisibility(View.VISIBLE);					
				}else{
					TXTTIPOCONTRATO.setVisibility(View.GONE);
					SPNCONTRATO.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		BTNregistrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NUMBER=TXTNUMBER.getText().toString();	
				NAME=TXTNAME.getText().toString();
				
				// The card number must be exactly 7 characters and the name at least 5; otherwise
				// nothing is saved and focus returns to the number.
				if(NUMBER.length()!=7 || NAME.length()<5){
					
					Toast
					.makeText(getActivity(),"Número de Tarjeta incorrecto Verifique si su número de Tarjeta es válido \n El Nombre debe tener minimo 5 caracteres \n COMPLETE TODOS LOS DATOS",Toast.LENGTH_LONG).show();
					TXTNUMBER.requestFocus();
				}else{					
					// Registration and the duplicate check run in the task's onPostExecute.
					new asyncEnviarRegistroTarjeta().execute();
				}
				
			}});
		
		BTNRENOVAR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Tarjetax=(Menu) SPNTARJETA.getSelectedItem();    		
	    		
	    		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
           	 	myAlertDialog.setTitle("Ya Renovaste tu contrato MEDIO PASAJE ¿? ");
           	 	// Tipo 1 gets the school-document text; every other type gets the second text.
           	 	if(Tarjetax.getTipo()==1)
       	     	myAlertDialog.setMessage("Pulsa ok, si renovaste tu contrato 'MEDIO PASAJE'... Pulsa Cancelar, si aun no has ido a una boletería con copia de DNI del escolar, copia de DNI del tutor y/o apoderad@; y copia de una boleta de pago o ficha de matricula del presente año escolar... (** ESTE CONTRATO SOLO ES VIGENTE DE MARZO A DICIEMBRE.)");
           	 	else myAlertDialog.setMessage("Pulsa ok, si renovaste tu contrato 'MEDIO PASAJE'... Pulsa Cancelar, si aun no has ido a una boletería con tu copia de DNI y Carnet de Medio pasaje del ESTADO...");
       	     	myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           	     public void onClick(DialogInterface dialog, int which) {
           	    	 
           	    	 new asyncRenovarTarjeta().execute();
           	    
		    	               	    	
	                    	 
           	     }});
               	     myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               	     public void onClick(DialogInterface dialog, int which) {}});
               	     
               	     myAlertDialog.setIcon(R.drawable.linea1);
               	     myAlertDialog.show();	    				            
           
              
			}});
		
		
		return rootView;
	}

	/**
	 * Looks up the spinner item at the index, matches its id in listaTarjetas, fills the balance,
	 * recharge, number and background, then sets importecontrato and mensaje from the stored
	 * expiry. Dates use dd-MM-yyyy, so substring(3, 5) is the month and substring(6, 10) the year.
	 * An index the spinner cannot resolve throws, which CARGARLISTARJETA relies on to fall back to
	 * the first card.
	 */
	public void TarjetaActual(int position){
		Tarjetax=(Menu) SPNTARJETA.getItemAtPosition(position);	    		
		int id=Tarjetax.getID();
		
		mensaje="";
		int m=0,y=0,mm=0,yy=0;
		
		// Today's month and year; a month text of 04 parses to 4.
		mm=Integer.parseInt(getFechaPhone().substring(3, 5));
		yy=Integer.parseInt(getFechaPhone().substring(6, 10));
		
		for (TarjetaBD obj1 : listaTarjetas) {
			if(id==obj1.getId()){
			   // Background is the adult image for tipo 0 and the reduced image for every other
			   // type.
			   if(obj1.getTipo()==0)rlMiPrimeraTarj.setBackgroundResource(R.drawable.tarjetaadulto);
			   else rlMiPrimeraTarj.setBackgroundResource(R.drawable.tarjetamedio);
			   SALDO.setText(""+obj1.getSaldoact());
			   RECARGA.setText(""+obj1.getUltirec());
			   TXTNUMEROTARJETA.setText(""+obj1.getNumber());
			   
			   // Cards with no expiry keep month and year 0, which sends any reduced type into the
			   // renewal branch below.
			   if(obj1.getFechavenc().equals("NO VENCE")){
				   m=0;y=0;
			   }else{
				   m=Integer.parseInt(obj1.getFechavenc().substring(3, 5));
				   y=Integer.parseInt(obj1.getFechavenc().substring(6, 10));
			   }			   
			}
		}	
		
		// Only months are compared, so a card is valid through its whole expiry month. The same
		// year with a month up to the expiry month gives 0.75; a later month gives 1.50 plus the
		// notice; a later expiry year gives 0.75; an earlier one gives 1.50 plus the notice; adult
		// cards always pay 1.50.
		if(yy==y && Tarjetax.getTipo()>=1){
			
			if(mm<=m){
				importecontrato=0.75;
				
			}else{
				 importecontrato=1.50;
				 if(Tarjetax.getTipo()==1)
				 mensaje="Para renovar su contrato de MEDIO PASAJE -> Dirigirse a cualquier boletería  con copia de DNI del escolar, copia de DNI del tutor y/o apoderad@; y copia de una boleta de pago o ficha de matricula del presente año escolar... (** ESTE CONTRATO SOLO ES VIGENTE DE MARZO A DICIEMBRE.)";
				 else mensaje="Para renovar su contrato de MEDIO PASAJE -> Dirigirse a cualquier boletería con tu copia de DNI y Carnet de Medio pasaje del ESTADO...";
			}
		}else if(yy<y && Tarjetax.getTipo()>=1){
			importecontrato=0.75;
		}else if(Tarjetax.getTipo()>=1){
			 importecontrato=1.50;
			 if(Tarjetax.getTipo()==1)
			 mensaje="Para renovar su contrato de MEDIO PASAJE -> Dirigirse a cualquier boletería  con copia de DNI del escolar, copia de DNI del tutor y/o apoderad@; y copia de una boleta de pago o ficha de matricula del presente año escolar... (** ESTE CONTRATO SOLO ES VIGENTE DE MARZO A DICIEMBRE.)";
			 else mensaje="Para renovar su contrato de MEDIO PASAJE -> Dirigirse a cualquier boletería con tu copia de DNI y Carnet de Medio pasaje del ESTADO...";
		}else{
				importecontrato=1.50;
		}
		
		// Dialog and renew button appear only when one of the expired branches set the notice.
		if(!mensaje.equals("")){
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
 	 	myAlertDialog.setTitle("COTNRATO MEDIO PASAJE");
 	 	
	    myAlertDialog.setMessage(mensaje);
	    	     	
	    myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {}});
	    
	    myAlertDialog.setIcon(R.drawable.linea1);
	    myAlertDialog.show();	    
		BTNRENOVAR.setVisibility(View.VISIBLE);
	}
	}
	
	/**
	 * Reloads the cards, builds one spinner item per row, installs a new adapter, shows either the
	 * empty layout or the card views, and for a non-empty list calls TarjetaActual.
	 */
	public void CARGARLISTARJETA(){

		
		listaTarjetas=dataSource.getAllTarjetas();
		
 	 	ArrayList<Menu> listatarjetasx=new ArrayList<Menu>();
 	 	
 	 	for (TarjetaBD obj : listaTarjetas) {
 	 		Menu objMenu=new Menu();
 	 		objMenu.setID(obj.getId());
 			 // Icons by tipo: 0, 1 and 2 each have one image, and any other value gets the last.
 			 if(obj.getTipo()==0) objMenu.setIcon(R.drawable.tarjetaadulto);
 			 else if(obj.getTipo()==1) objMenu.setIcon(R.drawable.tarjetamedioesc);
 			 else if(obj.getTipo()==2) objMenu.setIcon(R.drawable.tarjetamedioinst);
 			 else objMenu.setIcon(R.drawable.tarjetamediouni);
 			 // Spinner text is a leading space, the card number, " - " and the holder name.
 			 objMenu.setTexto(" "+obj.getNumber()+" - "+obj.getName());
 			 objMenu.setTipo(obj.getTipo());
 			 listatarjetasx.add(objMenu);
		}	
 	 
 	 	
 	 	// Always returns to the card panel, closing the registration form if it was open.
 	 	rlRegistrar.setVisibility(View.GONE);
     	rlTarjetas.setVisibility(View.VISIBLE);
     	
     	SPNTARJETA.setAdapter(new OptionTarjetax(getActivity(), listatarjetasx));
     	BTNRENOVAR.setVisibility(View.GONE);
     	// With no cards every card view is hidden and the background becomes the add-card image,
     	// so the card area works as the only entry to registration.
     	if (listaTarjetas.size() == 0){
     		rlMiPrimeraTarj.setBackgroundResource(R.drawable.agregartarjeta);
     		textView2.setVisibility(View.GONE);
     		textView1.setVisibility(View.GONE);
     		
     		textView01.setVisibility(View.GONE);
     		textView02.setVisibility(View.GONE);
     		textView03.setVisibility(View.GONE);
     		
     		BTNRENOVAR.setVisibility(View.GONE);
     		SALDO.setVisibility(View.GONE);
     		RECARGA.setVisibility(View.GONE);
     		TXTNUMEROTARJETA.setVisibility(View.GONE);
     		SPNTARJETA.setVisibility(View.GONE);
     		IMGPASETARJETA.setVisibility(View.GONE);
     		IMGCONMOV.setVisibility(View.GONE);
     		IMGRECARGAR.setVisibility(View.GONE);
     		IMGCONTARJET.setVisibility(View.GONE);
     		IMGCONREC.setVisibility(View.GONE);
     		IMGMAS.setVisibility(View.GONE);   		
     		
     		hayTarjetas=0;
     	}else{
     		textView2.setVisibility(View.VISIBLE);
     		textView1.setVisibility(View.VISIBLE);
     		
     		textView01.setVisibility(View.VISIBLE);
     		textView02.setVisibility(View.VISIBLE);
     		textView03.setVisibility(View.VISIBLE);
     		SALDO.setVisibility(View.VISIBLE);
     		RECARGA.setVisibility(View.VISIBLE);
     		TXTNUMEROTARJETA.setVisibility(View.VISIBLE);
     		SPNTARJETA.setVisibility(View.VISIBLE);
     		IMGPASETARJETA.setVisibility(View.VISIBLE);
     		IMGCONMOV.setVisibility(View.VISIBLE);
     		IMGRECARGAR.setVisibility(View.VISIBLE);
     		IMGCONTARJET	.setVisibility(View.VISIBLE);
     		IMGCONREC.setVisibility(View.VISIBLE);	     		
     		IMGMAS.setVisibility(View.VISIBLE);
     		hayTarjetas=1;
     		
     		// After the first spinner callback position is -1, and a saved index can also be
     		// stale; in those cases TarjetaActual throws and the first card is shown instead.
     		try {
     			TarjetaActual(position);
     		} catch (Exception e) {
     			e.printStackTrace();
     			TarjetaActual(0);
     		}
     	}
     	
 	 	
	}
	
	/**
	 * Timestamp in dd-MM-yyyy HH:mm for movement rows and registration; its month and year sit at
	 * the same offsets as in getFechaPhone.
	 */
	private String getHoraPhone(){
        Calendar cal=new GregorianCalendar();
        Date date=cal.getTime();
        SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String formatteDate=df.format(date);       
        return formatteDate;
    }
    /**
     * Today's date in dd-MM-yyyy, parsed by substring for month and year comparisons.
     */
    private String getFechaPhone(){
        Calendar cal=new GregorianCalendar();
        Date date=cal.getTime();
        SimpleDateFormat df=new SimpleDateFormat("dd-MM-yyyy");
        String formatteDate=df.format(date);       
        return formatteDate;
    }
		/*CLASES INTERNAS*/
		private class asyncEnviarRegistroTarjeta extends AsyncTask<Void, Void, Void>{
			/**
			 * Registration task: a non-cancelable spinner dialog is shown, the background step
			 * only sleeps, and the duplicate check, insert and view refresh run on the UI thread
			 * in onPostExecute.
			 */
			@Override
			protected void onPreExecute() {
				
				dialog =new ProgressDialog(getActivity());
				dialog.setMessage("Procesando...");
				dialog.setTitle("Registrando Tarjeta");
				dialog.setIcon(R.drawable.linea1); 
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(false); 
				dialog.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
					
				// A one-second pause; no data is read or written here.
				SystemClock.sleep(1000);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) { 
				
				// Duplicates are matched case-insensitively against the number of every stored
				// card.
				int encontrada=0;
				
		    	if(listaTarjetas.size()>0)
				for (TarjetaBD obj : listaTarjetas) {
					 if(NUMBER.equalsIgnoreCase(obj.getNumber())) encontrada=1;
				}
		    	
		    	
				if(encontrada==1){
					Toast
					.makeText(getActivity(),"TARJETA YA REGISTRADA",Toast.LENGTH_LONG).show();
					TXTNUMBER.setText("");
					TXTNAME.setText("");
					TXTNUMBER.requestFocus();
				}else{
					String fechas="";
					int categoria=0;
			    	// Reduced contracts start with a fare text of 0.75; adult cards use 1.50.
			    	String importe="0.75";
			    	
					if(SPNTIPO.getSelectedItemPosition()==0 ){
						importe="1.50";
			    		categoria=0;
					}
			    	else{
			    		
			    		// Contract entry 0 is category 1, expiring on 31-12: from March that is
			    		// this year, and before March it is last year's, so the card starts
			    		// expired with fare 1.50.
			    		if(SPNCONTRATO.getSelectedItemPosition()==0){
			    			categoria=1;
			    			if(Integer.parseInt(getHoraPhone().substring(3, 5))>=3)
			    			{
			    				fechas="31-12-"+Integer.parseInt(getHoraPhone().substring(6, 10));
			    			}else{
			    				fechas="31-12-"+(Integer.parseInt(getHoraPhone().substring(6, 10))-1);
			    				importe="1.50";
			    			}			    			
			    		}else if(SPNCONTRATO.getSelectedItemPosition()==1){
			    			// Category 2 expires on 31-01: from February that is next year's, and
			    			// in January this year's.
			    			categoria=2;
			    				if(Integer.parseInt(getHoraPhone().substring(3, 5))>=2)
			    				{
			    					fechas="31-01-"+(Integer.parseInt(getHoraPhone().substring(6, 10))+1);
			    				}else{
			    					fechas="31-01-"+Integer.parseInt(getHoraPhone().substring(6, 10));
			    				}			    			
			    		}else{
			    			// Category 3 expires on 31-08: from September next year's, otherwise
			    			// this year's.
			    			categoria=3;
			    			if(Integer.parseInt(getHoraPhone().substring(3, 5))>=9)
			    			{
			    				fechas="31-08-"+(Integer.parseInt(getHoraPhone().substring(6, 10))+1);
			    			}else{
			    				fechas="31-08-"+Integer.parseInt(getHoraPhone().substring(6, 10));
			    			}			    			
			    		}
			    	}
					
					
					// Adult cards get the text TarjetaActual treats as having no expiry.
					if(SPNTIPO.getSelectedItemPosition()==0 ) fechas="NO VENCE";
					    		
				    // Inserts number, name, creation time, category, fare text, two zero amounts,
				    // the time again and the expiry.
				    dataSource.crearTarjeta(NUMBER, NAME, getHoraPhone(), categoria, importe, "0.00", "0.00", getHoraPhone(),fechas);
				    getActivity().setResult(Activity.RESULT_OK);
					Toast
					.makeText(getActivity(),"Registro Exitoso",Toast.LENGTH_LONG).show();
					// Count before the reload; with 2 cards already stored the new card is
					// selected at index 2, the third entry.
					numerotarjeta=""+listaTarjetas.size();
					
					rlRegistrar.setVisibility(View.GONE);
					rlTarjetas.setVisibility(View.VISIBLE);
					
					BTNRENOVAR.setVisibility(View.GONE);
					TXTNUMBER.setText("");
					TXTNAME.setText("");
					SPNTIPO.setSelection(0);
					SPNCONTRATO.setSelection(0);
					
					// Reloads before selecting, because the new adapter must contain the new card
					// for the index to exist.
					CARGARLISTARJETA();
					SPNTARJETA.setSelection(Integer.parseInt(numerotarjeta));
					TarjetaActual(Integer.parseInt(numerotarjeta));
					
					
					try {
							// Saves the new index so the next view creation reopens this card.
							cmdComand.CrearTxt(getActivity(), numerotarjeta, "CardNum.txt");
						} catch (Exception e) {
							e.printStackTrace();
						}				
				}
								
				// Runs after both the duplicate and the success branch, so the progress dialog
				// always closes.
				dialog.dismiss();
			}
		}
		//-----------------------------------------------RENOVAR
			private class asyncRenovarTarjeta extends AsyncTask<Void, Void, Void>{
				
				/**
				 * Renewal task: the same progress-dialog pattern, with the new expiry computed and
				 * stored in onPostExecute.
				 */
				@Override
				protected void onPreExecute() {
					
					dialog =new ProgressDialog(getActivity());
					dialog.setMessage("Procesando...");
					dialog.setTitle("Renovando Tarjeta");
					dialog.setIcon(R.drawable.linea1); 
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCancelable(false); 
					dialog.show();
				}
				@Override
				protected Void doInBackground(Void... params) {
						
					SystemClock.sleep(1000);
		    		
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) { 
					
					Tarjetax=(Menu) SPNTARJETA.getSelectedItem();
					// Position is captured before CARGARLISTARJETA installs a new adapter, so the
					// same card can be reselected afterwards.
					int posicion=SPNTARJETA.getSelectedItemPosition();
					
					String fechas="";
					// Renewal uses the same fixed expiry days as registration. The school
					// contract, in force from March to December, rolls over from March as there.
					if(Tarjetax.getTipo()==1 ){
						if(Integer.parseInt(getFechaPhone().substring(3, 5))>=3)
		    			{
		    				fechas="31-12-"+Integer.parseInt(getFechaPhone().substring(6, 10));
		    			}else{
		    				fechas="31-12-"+(Integer.parseInt(getFechaPhone().substring(6, 10))-1);
		    			}	
			    	}
					else{
			    		// Tipo 2 expires on 31-01 and any other type on 31-08, with the same month
			    		// thresholds as categories 2 and 3 in registration.
			    		if(Tarjetax.getTipo()==2){
							if(Integer.parseInt(getFechaPhone().substring(3, 5))>=2)
			    			{
			    				fechas="31-01-"+(Integer.parseInt(getFechaPhone().substring(6, 10))+1);
			    			}else{
			    				fechas="31-01-"+Integer.parseInt(getFechaPhone().substring(6, 10));
			    			}			    			
			    		}else{
			    			if(Integer.parseInt(getFechaPhone().substring(3, 5))>=9)
			    			{
			    				fechas="31-08-"+(Integer.parseInt(getFechaPhone().substring(6, 10))+1);
			    			}else{
			    				fechas="31-08-"+Integer.parseInt(getFechaPhone().substring(6, 10));
			    			}			    			
			    		}
			    	}
					
				    // Stores today's date and the new expiry for this card id.
				    dataSource.renovarTarjeta(Tarjetax.getID(),getFechaPhone(),fechas);
				    getActivity().setResult(Activity.RESULT_OK);
					BTNRENOVAR.setVisibility(View.GONE);
					CARGARLISTARJETA();
					// Reselecting the index lets the spinner listener run TarjetaActual with the
					// renewed expiry.
					SPNTARJETA.setSelection(posicion);
					
					dialog.dismiss();
				}
			}		
			//-----------------------------------------------------
	
}
