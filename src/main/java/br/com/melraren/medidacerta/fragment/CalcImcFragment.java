/*
 * Runs the body-mass-index input screen. It inflates the form, prefills weight and height from the
 * stored user and the latest weight record, and on the continue button turns the two texts into
 * numbers for MedidaCertaService.calculaImc before opening the result activity with the IndiceMc.
 * Each field has two faces: the editable EditText and a read-only label (tKg, tCm). The focus
 * listener from completaCampo swaps a non-empty field into its label, and the click listeners swap
 * it back for editing. A TextWatcher on both fields keeps the continue button enabled only while
 * both hold text.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.InfoImcActivity;
import br.com.melraren.medidacerta.activity.ResultadoCalculadoraActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.model.IndiceMc;
import br.com.melraren.medidacerta.utils.FormatAlturaWatcher;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.utils.AlertUtils;
import br.veltaren.utils.KeyboardUtils;
import br.veltaren.utils.NumberUtils;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

import java.text.DecimalFormat;

public class CalcImcFragment extends BaseFragment {

    //Constantes
    private static final String TAG = CalcImcFragment.class.getSimpleName();

    //Componentes
    private ImageView infoImc;
    /**
     * Editable weight field; once completaCampo collapses it, it is hidden and tKg shows its text
     * followed by " kg".
     */
    private EditText tPeso;
    /**
     * Editable height field; once collapsed, it is hidden and tCm shows the formatted height
     * followed by " m".
     */
    private EditText tEstatura;
    private LinearLayout btnCalcular;
    private LinearLayout lCalcIMC;
    /**
     * Tap targets that open the matching field for editing through onClickFocusable, even when the
     * field is empty.
     */
    private TextView focusPeso;
    private TextView focusEstatura;
    private TextView tKg;
    private TextView tCm;
    private View root;

    private BaseActivity baseActivity;

    //Variaveis
    private String peso;
    /**
     * Along with peso above, holds the last text read from a field. The focus listener stores the
     * formatted label text here, while the continue button overwrites it with the digits-only
     * height.
     */
    private String estatura;
    /**
     * Result of the last calculation, handed to the result screen.
     */
    private IndiceMc imc;


    public CalcImcFragment() {
    }

    public static CalcImcFragment newInstance(){
        return new CalcImcFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_imc,container,false);
        lCalcIMC = (LinearLayout) root.findViewById(R.id.lCalcIMC);
        // Touches on the form background drop focus and hide the keyboard; see
        // cleanFocusAndKeyboard.
        lCalcIMC.setOnTouchListener(cleanFocusAndKeyboard());

        root.findViewById(R.id.tIMC).setOnClickListener(showInfoImc());
        root.findViewById(R.id.infoImc).setOnClickListener(showInfoImc());

        // Focus
        focusPeso = (TextView) root.findViewById(R.id.focusPeso);
        focusPeso.setOnClickListener(onClickFocusable("peso"));
        focusEstatura = (TextView) root.findViewById(R.id.focusEstatura);
        focusEstatura.setOnClickListener(onClickFocusable("estatura"));


        // Desativa o botão caso algum campo não estaja preenchido
        btnCalcular = (LinearLayout) root.findViewById(R.id.btnContinuar);

        // The button is disabled before prefilling. The setText calls below pass through the
        // TextWatcher, so a prefilled weight and height enable it again.
        baseActivity = (BaseActivity) getActivity();
        if(baseActivity != null){
            ativaBotaoUtils.ativaBotao(false, btnCalcular);
            baseActivity.tracker(TAG);
        }


        //Form Peso
        tPeso = (EditText) root.findViewById(R.id.tPeso);
        tKg = (TextView) root.findViewById(R.id.tKg);
        root.findViewById(R.id.lPeso).setOnClickListener(onClickLayout("peso"));
        tPeso.addTextChangedListener(OnChangeListener());
        tPeso.setOnFocusChangeListener(completaCampo("peso"));
        tPeso.setOnKeyListener(avancaCampo("peso"));

        //Form Estatura
        tEstatura = (EditText) root.findViewById(R.id.tEstatura);
        tCm = (TextView) root.findViewById(R.id.tCm);
        root.findViewById(R.id.lEstatura).setOnClickListener(onClickLayout("estatura"));
        tEstatura.addTextChangedListener(OnChangeListener());
        tEstatura.addTextChangedListener(new FormatAlturaWatcher(tEstatura));
        tEstatura.setOnFocusChangeListener(completaCampo("estatura"));
        tEstatura.setOnKeyListener(avancaCampo("estatura"));

        //Continuar: Calcula Imc -> Exibe resultado
        btnCalcular.setOnClickListener(onClickCalculaIMC());


        // Uses the user cached in the application. When none is cached, it is loaded through
        // MedidaCertaService and cached for later screens. With no user at all, the fields stay
        // empty and the button stays disabled.
        User user = MedidaCertaApplication.getInstance().getCurrentUser();
        if(user==null) {
            user = MedidaCertaService.getUser(getContext());
            MedidaCertaApplication.getInstance().setUser(user);
        }
        if(user != null) {

            //OBTENDO O ULTIMO PESO
            Pesos p = MedidaCertaService.getLastUpdatePeso(getContext());
            // The latest weight record wins over the profile weight. Without one, the profile
            // weight is formatted with at most two decimals in the default locale, e.g. 72.456
            // becomes "72.46", or "72,46" with a comma locale.
            if(p==null){
                tPeso.setText(new DecimalFormat("##.##").format(user.getWeight()));
            }else{
                // Fills the label as well, e.g. "70.5 kg", without waiting for a focus change.
                tPeso.setText(""+p.getPeso());
                tKg.setText(p.getPeso()+" kg");
            }


            tEstatura.setText("" + user.getHeight());

            // The focus listeners ignore whether focus is gained or lost, so each request runs
            // completaCampo and collapses the prefilled field into its label.
            tPeso.requestFocus();
            tEstatura.requestFocus();



        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
        // Labels the comScore session with the app name and this screen's tag when leaving.
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    private View.OnClickListener showInfoImc(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens InfoImcActivity with no extras; both the title and the info icon use this.
                show(getActivity(), InfoImcActivity.class, null);
            }
        };
    }

    /**
     * Reopens a collapsed field for editing when its row is tapped. It does nothing while the
     * label is empty, since the field is then already open.
     */
    private View.OnClickListener onClickLayout(final String campo){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtils.equals(campo, "peso")){
                    if(StringUtils.isNotEmpty(tKg.getText().toString())){
                        // The focus listener is removed around requestFocus because it also runs
                        // on focus gain and would collapse the field straight back into its label.
                        tPeso.setOnFocusChangeListener(null);
                        tKg.setText("");
                        showView(R.id.tPeso);
                        goneView(R.id.tKg);
                        tPeso.requestFocus();
                        tPeso.setOnFocusChangeListener(completaCampo("peso"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tPeso);
                    }
                }else if(StringUtils.equals(campo, "estatura")) {
                    if(StringUtils.isNotEmpty(tCm.getText().toString())){
                        tEstatura.setOnFocusChangeListener(null);
                        tCm.setText("");
                        showView(R.id.tEstatura);
                        goneView(R.id.tCm);
                        tEstatura.requestFocus();
                        tEstatura.setOnFocusChangeListener(completaCampo("estatura"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tEstatura);
                    }
                }

            }
        };
    }

    /**
     * Same reopening as onClickLayout, but keyed on the field's own text. An empty field has no
     * label to swap out, so it is only focused and given the keyboard.
     */
    private View.OnClickListener onClickFocusable(final String campo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtils.equals(campo, "peso")){
                    if(StringUtils.isNotEmpty(tPeso.getText().toString())){
                        tPeso.setOnFocusChangeListener(null);
                        tKg.setText("");
                        showView(R.id.tPeso);
                        goneView(R.id.tKg);
                        tPeso.requestFocus();
                        tPeso.setOnFocusChangeListener(completaCampo("peso"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tPeso);
                    }else{
                        tPeso.requestFocus();
                        KeyboardUtils.showVirtualKeyboard(getContext(), tPeso);
                    }
                }else if(StringUtils.equals(campo, "estatura")) {
                    if(StringUtils.isNotEmpty(tEstatura.getText().toString())){
                        tEstatura.setOnFocusChangeListener(null);
                        tCm.setText("");
                        showView(R.id.tEstatura);
                        goneView(R.id.tCm);
                        tEstatura.requestFocus();
                        tEstatura.setOnFocusChangeListener(completaCampo("estatura"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tEstatura);
                    }else{
                        tEstatura.requestFocus();
                        KeyboardUtils.showVirtualKeyboard(getContext(), tEstatura);
                    }
                }
            }
        };
    }

    private View.OnTouchListener cleanFocusAndKeyboard(){
        return new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Clearing focus fires the field's completaCampo listener, so a typed value
                // collapses into its label. Returning false leaves the touch unconsumed.
                View v = baseActivity.getCurrentFocus();
                if(v!=null)
                    v.clearFocus();
                KeyboardUtils.closeVirtualKeyboard(getContext(), view);
                return false;
            }
        };
    }

    /**
     * Builds the focus listener that turns a non-empty field into its read-only label. It runs on
     * both focus gain and loss; an empty field is left open.
     */
    private View.OnFocusChangeListener completaCampo(final String campo){
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (StringUtils.equals(campo, "peso")) {
                    peso = tPeso.getText().toString();
                    if (StringUtils.isNotEmpty(peso)) {
                        // e.g. "70,5" is shown as "70,5 kg".
                        tKg.setText(peso+" kg");
                        goneView(tPeso);
                        showView(tKg);
                    }
                }else if(StringUtils.equals(campo, "estatura")){
                    estatura = tEstatura.getText().toString();
                    if(StringUtils.isNotEmpty(estatura)) {
                        estatura = tEstatura.getText().toString();
                        if(StringUtils.isNotEmpty(estatura)) {
                            // Dots become commas before BaseActivity.formataAltura, so "1.75"
                            // reaches it as "1,75"; its result is shown followed by " m".
                            estatura = estatura.replace(".", ",");
                            estatura = baseActivity.formataAltura(estatura);
                            tCm.setText(estatura+" m");
                            goneView(tEstatura);
                            showView(tCm);
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles the Enter key. Only ACTION_DOWN of KEYCODE_ENTER is consumed; other keys return
     * false and reach the field normally.
     */
    private View.OnKeyListener avancaCampo(final String campo){
        return new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (StringUtils.equals(campo, "peso")) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Weight: focus moves off the fields only when the height field is not
                        // visible, as after completaCampo collapsed it. Either way, Enter is
                        // consumed.
                        if(tEstatura.getVisibility() !=  View.VISIBLE) {
                            KeyboardUtils.closeVirtualKeyboard(getContext(), getView());
                            lCalcIMC.requestFocus();
                        }
                        return true;
                    }
                }else if(StringUtils.equals(campo, "estatura")){
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Height: closing the keyboard and clearing focus runs the focus listener,
                        // which collapses the height into its label before focus moves to the
                        // form.
                        KeyboardUtils.closeVirtualKeyboard(getContext(), getView());
                        tEstatura.clearFocus();
                        lCalcIMC.requestFocus();
                        return true;
                    }
                }

                return false;
            }
        };
    }
    /**
     * The height is reduced to digits, so "1,75" and "1.75" both become "175". It must fall
     * between 90 and 300 inclusive; "1,7" gives 17 and is rejected. The weight may have a decimal
     * comma (as typed, or as the prefill formats it in a Portuguese locale) or a dot.
     */
    private View.OnClickListener onClickCalculaIMC() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                peso = tPeso.getText().toString();
                estatura = tEstatura.getText().
                        toString().
                        replace(".", "").
                        replace(",", "");
                // An out-of-range height only logs both raw values and shows an alert; nothing is
                // calculated, and the weight has no range check.
                if(NumberUtils.getInteger(estatura) < 90 || NumberUtils.getInteger(estatura) > 300){
                    log("Peso " + peso + ", altura " + estatura);
                    AlertUtils.alert(getActivity(), R.string.alerta_altura);
                }else {
                    // The height goes in as whole centimetres, e.g. "1,75" becomes 175.0. A comma
                    // weight such as "70,5" is read as 70.5.
                    imc = MedidaCertaService.calculaImc(getContext(), Double.parseDouble(peso.replace(",", ".")), Double.parseDouble(estatura.replace(".", "")));
                    Bundle bundle = new Bundle();
                    // The result activity receives the calculator type under "tipo" and the
                    // serializable IndiceMc under "imc".
                    bundle.putInt("tipo", ResultadoCalculadoraActivity.TIPO_IMC);
                    bundle.putSerializable("imc", imc);
                    show(getActivity(), ResultadoCalculadoraActivity.class, bundle);
                }
            }
        };
    }

    /**
     * Watcher shared by both fields. It rechecks the button before and after every edit;
     * onTextChanged is left empty.
     */
    private TextWatcher OnChangeListener(){

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                verificaCampos();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verificaCampos();
            }
        };
    }

    /**
     * Enables the continue button only while both fields hold text. The values themselves are
     * checked only when the button is pressed.
     */
    private void verificaCampos(){

        if(StringUtils.isNotEmpty(tPeso.getText().toString()) && StringUtils.isNotEmpty(tEstatura.getText().toString())) {
            ativaBotaoUtils.ativaBotao(true, btnCalcular);
        }else{
            ativaBotaoUtils.ativaBotao(false, btnCalcular);
        }
    }

}
