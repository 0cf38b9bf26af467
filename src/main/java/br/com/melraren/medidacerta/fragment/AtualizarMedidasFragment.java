/*
 * Shows and edits four body measurements, weight in kg and right arm, abdomen and right forearm in
 * cm, each as an edit box paired with a label that shows the value plus its unit. onCreateView
 * picks the mode from the arguments. With an "id" argument it loads a past record and shows it
 * read-only; without one it prefills from the latest saved record, or from the user's weight. In
 * edit mode, clicking a row swaps in its edit box through onClickFocusable, and a focus change
 * swaps a non-empty box back to its label through completaCampo. Each text change reruns
 * verificaCampos, which enables saving only when all four boxes hold text, and saving writes the
 * values into the record for the day computed from the user's start date.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.utils.DialogUtis;
import br.veltaren.utils.KeyboardUtils;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

public class AtualizarMedidasFragment extends BaseFragment {

    /**
     * Serves as the log tag and as the analytics label set in onResume.
     */
    private static final String TAG = AtualizarMedidasFragment.class.getSimpleName();

    private View root;

    /**
     * Weight text last read by the weight field's focus listener in completaCampo.
     */
    private String peso;

    /**
     * Edit boxes for the four measurements; each pairs with one of the unit labels below, and the
     * code swaps between the two with showView and goneView.
     */
    private EditText tMeuPeso;
    private EditText tBracoDir;
    private EditText tAbdomen;
    private EditText tAnteBraco;

    private TextView tMeuPesoKg;
    private TextView tBracoDirCm;
    private TextView tAbdomenCm;
    private TextView tAnteBracoCm;

    /**
     * Container rows: lMinhasMedidas takes focus when Enter finishes the form and clears focus on
     * touch, each other row opens its field's edit box when clicked, and btnSalvarMinhasMedidas
     * acts as the save button.
     */
    private LinearLayout lMinhasMedidas;
    private LinearLayout lMeuPeso;
    private LinearLayout lBracoDir;
    private LinearLayout lAbdomen;
    private LinearLayout lAnteBraco;
    private LinearLayout btnSalvarMinhasMedidas;

    private BaseActivity baseActivity;

    /**
     * Set only when no saved record exists, to read the user's weight as the starting value.
     */
    private User mUser;
    /**
     * Record whose values fill the labels and boxes in either mode.
     */
    private Pesos lastPeso;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        root = inflater.inflate(R.layout.fragment_atualizar_medidas, null);

        lMinhasMedidas = (LinearLayout) root.findViewById(R.id.lAtualizarMedidas);
        // A touch anywhere on the container clears focus, and in edit mode that focus change makes
        // completaCampo collapse the field being typed into.
        lMinhasMedidas.setOnTouchListener(cleanFocusAndKeyboard());

        lMeuPeso = (LinearLayout) root.findViewById(R.id.lMeuPeso);
        lMeuPeso.setOnClickListener(onClickFocusable("peso"));

        lBracoDir = (LinearLayout) root.findViewById(R.id.lBracoDir);
        lBracoDir.setOnClickListener(onClickFocusable("bracodir"));

        lAbdomen = (LinearLayout) root.findViewById(R.id.lAbdomen);
        lAbdomen.setOnClickListener(onClickFocusable("abdomen"));

        lAnteBraco = (LinearLayout) root.findViewById(R.id.lAnteBraco);
        lAnteBraco.setOnClickListener(onClickFocusable("antebraco"));

        tMeuPeso = (EditText) root.findViewById(R.id.tMeuPeso);
        // Focus is taken here before the focus listeners are attached below, so gaining it does
        // not run completaCampo.
        tMeuPeso.requestFocus();
        tMeuPeso.addTextChangedListener(onChangeListener());

        tBracoDir = (EditText) root.findViewById(R.id.tBracoDir);
        tBracoDir.addTextChangedListener(onChangeListener());

        tAbdomen = (EditText) root.findViewById(R.id.tAbdomen);
        tAbdomen.addTextChangedListener(onChangeListener());

        tAnteBraco = (EditText) root.findViewById(R.id.tAnteBraco);
        tAnteBraco.addTextChangedListener(onChangeListener());

        // The arm field passes "braco", the string avancaCampo checks, while the click and focus
        // factories use "bracodir" for the same field.
        tMeuPeso.setOnKeyListener(avancaCampo("peso"));
        tBracoDir.setOnKeyListener(avancaCampo("braco"));
        tAbdomen.setOnKeyListener(avancaCampo("abdomen"));
        tAnteBraco.setOnKeyListener(avancaCampo("antebraco"));


        tMeuPesoKg = (TextView) root.findViewById(R.id.tMeuPesoKg);
        tBracoDirCm = (TextView) root.findViewById(R.id.tBracoDirCm);
        tAbdomenCm = (TextView) root.findViewById(R.id.tAbdomenCm);
        tAnteBracoCm = (TextView) root.findViewById(R.id.tAnteBracoCm);

        root.findViewById(R.id.lAtualizarMedidas).setOnTouchListener(cleanFocusAndKeyboard());

        btnSalvarMinhasMedidas = (LinearLayout) root.findViewById(R.id.btnSalvarMinhasMedidas);
        btnSalvarMinhasMedidas.setOnClickListener(salvarMinhasMedidas());

        // Runs before any prefill so the button starts disabled; the later setText calls fire the
        // text watchers, which rerun it with the prefilled values.
        verificaCampos();

        baseActivity = (BaseActivity) getActivity();

        Bundle extras = getArguments();

        // Arguments select the read-only view of a past record; with none, the fragment edits the
        // latest measurements.
        if (extras != null) {

            // A missing "id" key makes getString return null, and a remainder that is not an
            // integer makes parseInt throw; neither is caught here.
            int idBusca = Integer.parseInt(extras.getString("id").replace("medidacerta://goAtualizarMedidas", ""));

            // The lookup uses the next value: goAtualizarMedidas3 gives findLastValue 4.
            idBusca++;

            lastPeso = findLastValue(idBusca);

            tMeuPesoKg.setText(lastPeso.getPeso() + " kg");
            tBracoDirCm.setText(lastPeso.getBraco_direito() + " cm");
            tAbdomenCm.setText(lastPeso.getAbdomen() + " cm");
            tAnteBracoCm.setText(lastPeso.getAntebraco_direito() + " cm");

            goneView(tMeuPeso);
            goneView(tBracoDir);
            goneView(tAbdomen);
            goneView(tAnteBraco);

            // Disabled rows ignore clicks, so onClickFocusable cannot reopen the hidden edit boxes
            // in this mode.
            lMeuPeso.setEnabled(false);
            lBracoDir.setEnabled(false);
            lAbdomen.setEnabled(false);
            lAnteBraco.setEnabled(false);

            showView(tMeuPesoKg);
            showView(tBracoDirCm);
            showView(tAbdomenCm);
            showView(tAnteBracoCm);

            goneView(btnSalvarMinhasMedidas);

        } else {

            // Focus listeners are attached only in edit mode; they turn a filled box back into its
            // unit label.
            tMeuPeso.setOnFocusChangeListener(completaCampo("peso"));
            tBracoDir.setOnFocusChangeListener(completaCampo("bracodir"));
            tAbdomen.setOnFocusChangeListener(completaCampo("abdomen"));
            tAnteBraco.setOnFocusChangeListener(completaCampo("antebraco"));

            lastPeso = MedidaCertaService.getLastUpdatePeso(getContext());

            // With no saved record, a fresh one starts from the user's weight only, so the three
            // other fields open as empty boxes.
            if (lastPeso == null) {

                lastPeso = new Pesos();
                mUser = MedidaCertaApplication.getInstance().getCurrentUser();
                // The cast drops any fraction of the weight, so 72.9 becomes 72.
                lastPeso.setPeso((int) mUser.getWeight());
            }

            // Only values above zero are prefilled; zero or less leaves that field as an empty
            // edit box, and the save button stays disabled until it is typed.
            if (lastPeso.getPeso() > 0) {
                tMeuPesoKg.setText(lastPeso.getPeso() + " kg");
                // setText also fires the text watcher, so verificaCampos sees the prefilled value.
                tMeuPeso.setText("" + lastPeso.getPeso());

                showView(tMeuPesoKg);
                goneView(tMeuPeso);
            }

            if (lastPeso.getBraco_direito() > 0) {
                tBracoDirCm.setText(lastPeso.getBraco_direito() + " cm");
                tBracoDir.setText("" + lastPeso.getBraco_direito());

                showView(tBracoDirCm);
                goneView(tBracoDir);
            }

            if (lastPeso.getAbdomen() > 0) {
                tAbdomenCm.setText(lastPeso.getAbdomen() + " cm");
                tAbdomen.setText("" + lastPeso.getAbdomen());

                showView(tAbdomenCm);
                goneView(tAbdomen);
            }

            if (lastPeso.getAntebraco_direito() > 0) {
                tAnteBracoCm.setText(lastPeso.getAntebraco_direito() + " cm");
                tAnteBraco.setText("" + lastPeso.getAntebraco_direito());

                showView(tAnteBracoCm);
                goneView(tAnteBraco);
            }

            btnSalvarMinhasMedidas.setOnClickListener(salvarMinhasMedidas());
        }

        return root;

    }

    /**
     * Both callbacks rerun verificaCampos; beforeTextChanged sees the old text, so the call in
     * afterTextChanged decides the final state. Deleting the last digit "8" from abdomen gives "8"
     * before and "" after, leaving the button disabled.
     */
    private TextWatcher onChangeListener(){

        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                verificaCampos();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verificaCampos();
            }

        };

    }

    /**
     * Opens a field for editing in a fixed order: detach its focus listener, clear the label, show
     * the box, take focus, reattach the listener, show the keyboard. completaCampo ignores
     * hasFocus, so with the listener still attached, focusing a box prefilled with "72" would swap
     * it straight back to "72 kg". An unknown campo does nothing.
     */
    private View.OnClickListener onClickFocusable(final String campo) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (StringUtils.equals(campo, "peso")) {

                    tMeuPeso.setOnFocusChangeListener(null);

                    tMeuPesoKg.setText("");

                    showView(R.id.tMeuPeso);

                    goneView(R.id.tMeuPesoKg);

                    tMeuPeso.requestFocus();
                    tMeuPeso.setOnFocusChangeListener(completaCampo("peso"));

                    KeyboardUtils.showVirtualKeyboard(getContext(), tMeuPeso);

                } else if (StringUtils.equals(campo, "bracodir")) {

                    tBracoDir.setOnFocusChangeListener(null);

                    tBracoDirCm.setText("");

                    showView(R.id.tBracoDir);

                    goneView(R.id.tBracoDirCm);

                    tBracoDir.requestFocus();
                    tBracoDir.setOnFocusChangeListener(completaCampo("bracodir"));

                    KeyboardUtils.showVirtualKeyboard(getContext(), tBracoDir);

                } else if (StringUtils.equals(campo, "abdomen")) {

                    tAbdomen.setOnFocusChangeListener(null);

                    tAbdomenCm.setText("");

                    showView(R.id.tAbdomen);

                    goneView(R.id.tAbdomenCm);

                    tAbdomen.requestFocus();
                    tAbdomen.setOnFocusChangeListener(completaCampo("abdomen"));

                    KeyboardUtils.showVirtualKeyboard(getContext(), tAbdomen);

                } else if (StringUtils.equals(campo, "antebraco")) {

                    tAnteBraco.setOnFocusChangeListener(null);

                    tAnteBracoCm.setText("");

                    showView(R.id.tAnteBraco);

                    goneView(R.id.tAnteBracoCm);

                    tAnteBraco.requestFocus();
                    tAnteBraco.setOnFocusChangeListener(completaCampo("antebraco"));

                    KeyboardUtils.showVirtualKeyboard(getContext(), tAnteBraco);
                }

            }
        };
    }

    /**
     * Enter closes the keyboard and moves focus to the container only when every field after this
     * one (weight, arm, abdomen, forearm) has text; otherwise it returns false and the key goes on
     * to default handling. On Enter in the arm box with abdomen filled but forearm empty, nothing
     * is consumed. The forearm field, being last, always consumes Enter.
     */
    private View.OnKeyListener avancaCampo(final String campo) {

        return new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean consumed = false;

                if (campo.equals("peso") && keyCode == KeyEvent.KEYCODE_ENTER) {

                    if((StringUtils.isNotEmpty(tBracoDir.getText().toString())) &&
                            (StringUtils.isNotEmpty(tAbdomen.getText().toString())) &&
                            (StringUtils.isNotEmpty(tAnteBraco.getText().toString()))){

                        KeyboardUtils.closeVirtualKeyboard(getContext(), getView());

                        // Moving focus off the box fires its completaCampo listener in edit mode,
                        // which shows the typed value as a label.
                        lMinhasMedidas.requestFocus();

                        consumed = true;
                    }

                } else if (campo.equals("braco") && keyCode == KeyEvent.KEYCODE_ENTER) {

                    if((StringUtils.isNotEmpty(tAbdomen.getText().toString())) &&
                            (StringUtils.isNotEmpty(tAnteBraco.getText().toString()))){

                        KeyboardUtils.closeVirtualKeyboard(getContext(), getView());

                        lMinhasMedidas.requestFocus();

                        consumed = true;
                    }

                } else if (campo.equals("abdomen") && keyCode == KeyEvent.KEYCODE_ENTER) {

                    if(StringUtils.isNotEmpty(tAnteBraco.getText().toString())){

                        KeyboardUtils.closeVirtualKeyboard(getContext(), getView());

                        lMinhasMedidas.requestFocus();

                        consumed = true;
                    }

                } else if (campo.equals("antebraco") && keyCode == KeyEvent.KEYCODE_ENTER){

                    KeyboardUtils.closeVirtualKeyboard(getContext(), getView());

                    lMinhasMedidas.requestFocus();

                    consumed = true;

                }

                return consumed;
            }
        };
    }

    /**
     * Builds the save handler: fetch the record for the computed day, overwrite all four values
     * from the boxes, then persist.
     */
    private View.OnClickListener salvarMinhasMedidas() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    long dia = MedidaCertaService.getDayTreinamento(MedidaCertaApplication.getInstance().getCurrentUser().getStartDate());

                    Pesos peso = MedidaCertaService.getPesosByDia(getContext(), dia);

                    // Integer.valueOf throws on an empty box or a decimal such as "72.5". Any
                    // exception is logged below and shows the failed save's alert; the screen
                    // stays open.
                    peso.setPeso(Integer.valueOf(tMeuPeso.getText().toString()));
                    peso.setBraco_direito(Integer.valueOf(tBracoDir.getText().toString()));
                    peso.setAbdomen(Integer.valueOf(tAbdomen.getText().toString()));
                    peso.setAntebraco_direito(Integer.valueOf(tAnteBraco.getText().toString()));

                    // A false result from the service shows the same alert as the exception path
                    // below, with only an OK button.
                    if (MedidaCertaService.salvarMinhasMedidas(getContext(), peso, dia)){

                        Toast.makeText(getContext(), getString(R.string.minhas_medidas_salvas), Toast.LENGTH_SHORT).show();

                        // Finishing the host activity closes this fragment along with it, so the
                        // toast is the only visible confirmation.
                        getActivity().finish();

                    } else {

                        DialogUtis.alertDialogConfirm(getActivity(), R.drawable.actionbar_icon,
                                getString(R.string.medida_certa),
                                getString(R.string.erro_ao_gravar_minhas_medidas),
                                getString(R.string.ok),
                                null, null, null);

                    }

                } catch (Exception e) {

                    Log.e(TAG, e.getMessage(), e);
                    DialogUtis.alertDialogConfirm(getActivity(), R.drawable.actionbar_icon,
                            getString(R.string.medida_certa),
                            getString(R.string.erro_ao_gravar_minhas_medidas),
                            getString(R.string.ok),
                            null, null, null);

                }

            }
        };
    }

    /**
     * Wraps finishActivity in a Runnable for code that takes a callback to run.
     */
    private Runnable okAtualizar() {

        return new Runnable() {

            @Override
            public void run() {

                finishActivity();
            }
        };
    }

    /**
     * Clears focus and hides the keyboard on each touch, returning false so the touch still
     * reaches other handlers.
     */
    private View.OnTouchListener cleanFocusAndKeyboard() {

        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Reread on every touch because getActivity returns null once the fragment is
                // detached.
                baseActivity = (BaseActivity) getActivity();

                if (baseActivity != null) {

                    View focus = baseActivity.getCurrentFocus();

                    if (focus != null) {

                        focus.clearFocus();
                    }

                    KeyboardUtils.closeVirtualKeyboard(getContext(), focus);
                }

                return false;
            }
        };
    }

    /**
     * Does what onClickFocusable does, but only when the field's label holds text, that is when
     * the field is showing a saved value; an empty label leaves the field as it is. The same
     * detach-then-reattach order keeps completaCampo from collapsing the box as it gains focus.
     */
    private View.OnClickListener onClickLayout(final String campo) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (StringUtils.equals(campo, "peso")) {

                    if (StringUtils.isNotEmpty(tMeuPesoKg.getText().toString())) {

                        tMeuPeso.setOnFocusChangeListener(null);

                        tMeuPesoKg.setText("");

                        showView(R.id.tMeuPeso);

                        goneView(R.id.tMeuPesoKg);

                        tMeuPeso.requestFocus();
                        tMeuPeso.setOnFocusChangeListener(completaCampo("peso"));

                        KeyboardUtils.showVirtualKeyboard(getContext(), tMeuPeso);
                    }

                } else if (StringUtils.equals(campo, "bracodir")) {

                    if (StringUtils.isNotEmpty(tBracoDirCm.getText().toString())) {

                        tBracoDir.setOnFocusChangeListener(null);

                        tBracoDirCm.setText("");

                        showView(R.id.tBracoDir);

                        goneView(R.id.tBracoDirCm);

                        tBracoDir.requestFocus();
                        tBracoDir.setOnFocusChangeListener(completaCampo("bracodir"));

                        KeyboardUtils.showVirtualKeyboard(getContext(), tBracoDir);
                    }

                } else if (StringUtils.equals(campo, "abdomen")) {

                    if (StringUtils.isNotEmpty(tAbdomenCm.getText().toString())) {

                        tAbdomen.setOnFocusChangeListener(null);

                        tAbdomenCm.setText("");

                        showView(R.id.tAbdomen);

                        goneView(R.id.tAbdomenCm);

                        tAbdomen.requestFocus();
                        tAbdomen.setOnFocusChangeListener(completaCampo("abdomen"));

                        KeyboardUtils.showVirtualKeyboard(getContext(), tAbdomen);
                    }
                } else if (StringUtils.equals(campo, "antebraco")) {

                    if (StringUtils.isNotEmpty(tAnteBracoCm.getText().toString())) {

                        tAnteBraco.setOnFocusChangeListener(null);

                        tAnteBracoCm.setText("");

                        showView(R.id.tAnteBraco);

                        goneView(R.id.tAnteBracoCm);

                        tAnteBraco.requestFocus();
                        tAnteBraco.setOnFocusChangeListener(completaCampo("antebraco"));

                        KeyboardUtils.showVirtualKeyboard(getContext(), tAnteBraco);
                    }
                }

            }
        };
    }

    /**
     * Runs on every focus change, gained or lost, because hasFocus is not read. Non-empty text is
     * copied into the label with its unit and the box is hidden; empty text keeps the box visible.
     * Typing "85" in abdomen and then touching the container shows "85 cm".
     */
    private View.OnFocusChangeListener completaCampo(final String campo) {

        return new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (StringUtils.equals(campo, "peso")) {

                    peso = tMeuPeso.getText().toString();

                    if (StringUtils.isNotEmpty(peso)) {

                        // Looks up by id the same view held in tMeuPesoKg.
                        TextView kg = (TextView) root.findViewById(R.id.tMeuPesoKg);
                        kg.setText(peso + " kg");

                        goneView(tMeuPeso);
                        showView(kg);

                    }

                } else if (StringUtils.equals(campo, "bracodir")) {

                    String medida = tBracoDir.getText().toString();

                    if (StringUtils.isNotEmpty(medida)) {

                        tBracoDirCm.setText(medida + " cm");

                        goneView(tBracoDir);
                        showView(tBracoDirCm);
                    }

                } else if (StringUtils.equals(campo, "abdomen")) {

                    String medida = tAbdomen.getText().toString();

                    if (StringUtils.isNotEmpty(medida)) {

                        tAbdomenCm.setText(medida + " cm");

                        goneView(tAbdomen);
                        showView(tAbdomenCm);

                    }
                } else if (StringUtils.equals(campo, "antebraco")) {

                    String medida = tAnteBraco.getText().toString();

                    if (StringUtils.isNotEmpty(medida)) {

                        tAnteBracoCm.setText(medida + " cm");

                        goneView(tAnteBraco);
                        showView(tAnteBracoCm);
                    }
                }

            }
        };
    }

    /**
     * Checks only that each box has text, not that it is a number; text that Integer.valueOf
     * cannot parse still enables the button and fails later inside the save handler's catch.
     */
    private void verificaCampos(){

        String peso = tMeuPeso.getText().toString();
        String anteBra = tAnteBraco.getText().toString();
        String abd = tAbdomen.getText().toString();
        String braco = tBracoDir.getText().toString();

        if (peso.length() > 0 && anteBra.length() > 0 && abd.length() > 0 && braco.length() > 0) {

            ativaBotaoUtils.ativaBotao(true, btnSalvarMinhasMedidas);

        } else {

            ativaBotaoUtils.ativaBotao(false, btnSalvarMinhasMedidas);
        }

    }

    /**
     * Marks the app as in the foreground for analytics, labels the screen, and reapplies the save
     * button state from the current box contents.
     */
    @Override
    public void onResume() {
        super.onResume();

        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);

        verificaCampos();

    }

    /**
     * Pairs with onResume, telling the analytics library the app has left the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        comScore.onExitForeground();
    }

}
