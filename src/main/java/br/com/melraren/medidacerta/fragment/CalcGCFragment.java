/*
 * Collects sex, age and three measurements in centimetres, computes a body fat percentage through
 * MedidaCertaService and opens the result screen with it. Age and each measurement switch between
 * an editable EditText and a read-only summary TextView ("N anos" or "N cm"): focus changes
 * collapse a filled field into its summary, and clicks on its row or label expand it again. Every
 * text change re-checks whether all five inputs are filled, to enable the Continue button, and
 * refreshes the three measurement labels from sex and age. Measurements are saved to Pref when a
 * calculation starts and restored in onResume. The calculation runs inside a BaseTask handed to
 * startTaskOffline, and its Toasts are posted through runOnUiThread.
 */
package br.com.melraren.medidacerta.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.activity.BaseActivity;
import br.com.melraren.medidacerta.activity.InfoGcActivity;
import br.com.melraren.medidacerta.activity.ResultadoCalculadoraActivity;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.FormatIdadeWatcher;
import br.com.melraren.medidacerta.utils.Pref;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.task.BaseTask;
import br.veltaren.utils.AlertUtils;
import br.veltaren.utils.KeyboardUtils;
import br.veltaren.utils.NumberUtils;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

/**
 * View references are looked up once in onCreateView and kept in fields so that the listener
 * factories below can reach them.
 */
public class CalcGCFragment extends BaseFragment {
    private static final String TAG = CalcGCFragment.class.getSimpleName();
    private View root;
    private BaseActivity baseActivity;
    private ImageView infoGC;
    private TextView tSexo, tAnos;
    private EditText tIdade, tOpcao1, tOpcao2, tOpcao3;
    private TextView tOpcao1Cm, tOpcao2Cm, tOpcao3Cm;
    private TextView tOpcao1Const, tOpcao2Const, tOpcao3Const;
    private LinearLayout btnContinuar, lSexo, lIdade, lOpcao1, lOpcao2, lOpcao3, lCalculaGC;
    /**
     * Either "M" or "F", defaulting to "M"; written by the user prefill and the context menu, read
     * by the label lookup and by the Continue click.
     */
    private String sexo = "M";
    /**
     * Text captured from each field by completaCampo at its last focus change.
     */
    private String idade, quadril, abdomen, antebraco;
    /**
     * Set by the Continue click just before the task starts, then read inside calculaGC, so the
     * task always sees the values from that click.
     */
    private int mAge;
    private boolean mIsMale;

    public static CalcGCFragment newInstance() {
        return new CalcGCFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        root = inflater.inflate(R.layout.fragment_gordura_corporal, container, false);
        // Both the info icon and the title open the same info screen.
        root.findViewById(R.id.infoGC).setOnClickListener(showInfoGC());
        root.findViewById(R.id.tGCorporal).setOnClickListener(showInfoGC());
        lSexo = (LinearLayout) root.findViewById(R.id.lSexo);
        lSexo.setOnClickListener(completaCampoSexo());
        lCalculaGC = (LinearLayout) root.findViewById(R.id.lCalculaGC);
        // A touch on the background drops focus from the active field, which makes completaCampo
        // collapse it into its summary.
        lCalculaGC.setOnTouchListener(cleanFocusAndKeyboard());
        btnContinuar = (LinearLayout) root.findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(onClickBtnContinuar());
        // Assumes the host activity is a BaseActivity; cleanFocusAndKeyboard uses it to find the
        // focused view.
        baseActivity = (BaseActivity) getActivity();
        tSexo = (TextView) root.findViewById(R.id.tSexo);
        // Registration lets completaCampoSexo open the sex menu built in onCreateContextMenu.
        registerForContextMenu(tSexo);

        tSexo.addTextChangedListener(OnChangeListener());
        tSexo.setOnClickListener(completaCampoSexo());

        root.findViewById(R.id.lIdade).setOnClickListener(onClickLayout("idade"));
        tIdade = (EditText) root.findViewById(R.id.tIdade);
        tAnos = (TextView) root.findViewById(R.id.tAnos);
        // Registered before the validation watcher, so the age formatter sees each edit first.
        tIdade.addTextChangedListener(new FormatIdadeWatcher(tIdade));
        tIdade.addTextChangedListener(OnChangeListener());

        tIdade.setOnFocusChangeListener(completaCampo("idade"));
        // The key strings passed here ("idade", "tOpcao1", "tOpcao2", "tOpcao3") differ from those
        // given to the other handlers and must match what avancaCampo compares.
        tIdade.setOnKeyListener(avancaCampo("idade"));

        root.findViewById(R.id.lOpcao1).setOnClickListener(onClickLayout("opcao1"));
        tOpcao1 = (EditText) root.findViewById(R.id.tOpcao1);
        tOpcao1Cm = (TextView) root.findViewById(R.id.tOpcao1Cm);
        tOpcao1.addTextChangedListener(OnChangeListener());

        tOpcao1.setOnFocusChangeListener(completaCampo("opcao1"));
        tOpcao1.setOnKeyListener(avancaCampo("tOpcao1"));

        root.findViewById(R.id.lOpcao2).setOnClickListener(onClickLayout("opcao2"));
        tOpcao2 = (EditText) root.findViewById(R.id.tOpcao2);
        tOpcao2Cm = (TextView) root.findViewById(R.id.tOpcao2Cm);
        tOpcao2.addTextChangedListener(OnChangeListener());

        tOpcao2.setOnFocusChangeListener(completaCampo("opcao2"));
        tOpcao2.setOnKeyListener(avancaCampo("tOpcao2"));

        root.findViewById(R.id.lOpcao3).setOnClickListener(onClickLayout("opcao3"));
        tOpcao3 = (EditText) root.findViewById(R.id.tOpcao3);
        tOpcao3Cm = (TextView) root.findViewById(R.id.tOpcao3Cm);
        tOpcao3.addTextChangedListener(OnChangeListener());
        tOpcao3.setOnFocusChangeListener(completaCampo("opcao3"));
        tOpcao3.setOnKeyListener(avancaCampo("tOpcao3"));
        
        // Tapping a label always reopens its field for editing, unlike the row click, which does
        // so only when a summary is showing.
        tOpcao1Const = (TextView) root.findViewById(R.id.tOpcao1Const);
        tOpcao1Const.setOnClickListener(onClickFocusable("opcao1"));
        tOpcao2Const = (TextView) root.findViewById(R.id.tOpcao2Const);
        tOpcao2Const.setOnClickListener(onClickFocusable("opcao2"));
        tOpcao3Const = (TextView) root.findViewById(R.id.tOpcao3Const);
        tOpcao3Const.setOnClickListener(onClickFocusable("opcao3"));


        /***********************************************************************************************
         * Preenchimento automático do sexo e da idade
         ***********************************************************************************************/
        User user = MedidaCertaApplication.getInstance().getCurrentUser();
        if (user == null) {
            user = MedidaCertaService.getUser(getContext());
        }
        if (user != null) {
            if (user.isMale()) {
                tSexo.setText(getString(R.string.masculino));
                sexo = "M";
            } else {
                tSexo.setText(getString(R.string.feminino));
                sexo = "F";
            }
            // Setting the text fires both age watchers. The focus request means the next focus
            // change collapses the age into its "N anos" summary.
            tIdade.setText("" + user.getAge());
            tIdade.requestFocus();
        }
        // Runs the label lookup even when no user was found and no watcher fired, so the labels
        // match the default sex.
        enableFields();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the exit from the foreground to the analytics library and labels the screen with
        // the app name and the class name.
        comScore.onExitForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();

        // A saved measurement refills its EditText, which fires the watchers, and is shown
        // collapsed as its summary, for example a saved "72" becomes "72 cm".
        if (StringUtils.isNotEmpty(Pref.getOp1(getContext()))) {
            tOpcao1.setText(Pref.getOp1(getContext()));
            tOpcao1Cm.setText(Pref.getOp1(getContext()) + " cm");
            showView(R.id.tOpcao1Cm);
            goneView(R.id.tOpcao1);
        }
        if (StringUtils.isNotEmpty(Pref.getOp2(getContext()))) {
            tOpcao2.setText(Pref.getOp2(getContext()));
            tOpcao2Cm.setText(Pref.getOp2(getContext()) + " cm");
            showView(R.id.tOpcao2Cm);
            goneView(R.id.tOpcao2);
        }
        if (StringUtils.isNotEmpty(Pref.getOp3(getContext()))) {
            tOpcao3.setText(Pref.getOp3(getContext()));
            tOpcao3Cm.setText(Pref.getOp3(getContext()) + " cm");
            showView(R.id.tOpcao3Cm);
            goneView(R.id.tOpcao3);
        }

        // Same label lookup as enableFields, repeated because the saved values above may have
        // changed the fields.
        String[] constatsToSet = null;
        // A local flag; it leaves the mIsMale field used by the calculation untouched.
        boolean mIsMale = false;

        if(StringUtils.equals(sexo,"M")){
            mIsMale = true;
        }
        // An empty age skips the lookup; an age the service rejects with AgeOutOfBoundsException
        // leaves constatsToSet null, so the labels keep their current text.
        if (!tIdade.getText().toString().equals("")) {
            int idade = Integer.parseInt(tIdade.getText().toString());
            try {
                constatsToSet = MedidaCertaService.getConstantNamesFatPercentage(mIsMale, idade);
            } catch (MedidaCertaService.AgeOutOfBoundsException e) {}
        }
        if (constatsToSet != null) {
            tOpcao1Const.setText(constatsToSet[0]);
            tOpcao2Const.setText(constatsToSet[1]);
            tOpcao3Const.setText(constatsToSet[2]);
        }
    }


    /**
     * Abre a tela de informações.
     *
     * @return View.OnClickListener
     */
    private View.OnClickListener showInfoGC() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info screen is opened with no extras.
                show(getActivity(), InfoGcActivity.class, null);
            }
        };
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Both items share the id of the view the menu belongs to, so onContextItemSelected tells
        // them apart by title only.
        menu.setHeaderTitle(getString(R.string.sexo));

        menu.add(0, v.getId(), 0, getString(R.string.masculino));
        menu.add(0, v.getId(), 0, getString(R.string.feminino));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Any title other than the male string selects "F".
        if (item.getTitle().equals(getString(R.string.masculino))) {
            defineSexo("M");
            tSexo.setText(getString(R.string.masculino));
        } else {
            defineSexo("F");
            tSexo.setText(getString(R.string.feminino));
        }
        return super.onContextItemSelected(item);
    }

    private void defineSexo(String sex) {
        this.sexo = sex;
    }

    /**
     * Opens a collapsed field for editing. The focus listener is removed before requestFocus
     * because completaCampo ignores hasFocus and would collapse a filled field again at once; it
     * is restored afterwards so that the next focus loss collapses the field.
     */
    private View.OnClickListener onClickFocusable(final String campo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.equals(campo, "idade")) {
                    tIdade.setOnFocusChangeListener(null);
                    tAnos.setText("");
                    showView(R.id.tIdade);
                    goneView(R.id.tAnos);
                    tIdade.requestFocus();
                    tIdade.setOnFocusChangeListener(completaCampo("idade"));
                    KeyboardUtils.showVirtualKeyboard(getContext(), tIdade);
                } else if (StringUtils.equals(campo, "opcao1")) {
                    tOpcao1.setOnFocusChangeListener(null);
                    tOpcao1Cm.setText("");
                    showView(R.id.tOpcao1);
                    goneView(R.id.tOpcao1Cm);
                    tOpcao1.requestFocus();
                    tOpcao1.setOnFocusChangeListener(completaCampo("opcao1"));
                    KeyboardUtils.showVirtualKeyboard(getContext(), tOpcao1);
                } else if (StringUtils.equals(campo, "opcao2")) {
                    tOpcao2.setOnFocusChangeListener(null);
                    tOpcao2Cm.setText("");
                    showView(R.id.tOpcao2);
                    goneView(R.id.tOpcao2Cm);
                    tOpcao2.requestFocus();
                    tOpcao2.setOnFocusChangeListener(completaCampo("opcao2"));
                    KeyboardUtils.showVirtualKeyboard(getContext(), tOpcao2);
                } else if (StringUtils.equals(campo, "opcao3")) {
                    tOpcao3.setOnFocusChangeListener(null);
                    tOpcao3Cm.setText("");
                    showView(R.id.tOpcao3);
                    goneView(R.id.tOpcao3Cm);
                    tOpcao3.requestFocus();
                    tOpcao3.setOnFocusChangeListener(completaCampo("opcao3"));
                    KeyboardUtils.showVirtualKeyboard(getContext(), tOpcao3);
                }
            }
        };
    }

    private View.OnClickListener onClickBtnContinuar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sex and age are copied into fields here because the task built by calculaGC
                // reads them.
                mIsMale = false;
                if (StringUtils.equals(sexo, "M")) {
                    mIsMale = true;
                }
                mAge = NumberUtils.getInteger(tIdade.getText().toString());
                // Accepts ages 10 to 99 inclusive; 9 or 100 shows an alert and no task starts. An
                // age that passes here, such as 15, can still be rejected by the service, which
                // the task reports in a Toast.
                if (mAge < 10 || mAge > 99) {
                    AlertUtils.alert(getActivity(), R.string.alerta_idade);
                } else {
                    startTaskOffline(calculaGC(), false);
                }
            }
        };
    }

    private BaseTask calculaGC() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                final Bundle bundle = new Bundle();
                // The EditTexts keep their text while collapsed, so values hidden behind a summary
                // are still read here.
                final String tConst1 = ((EditText) root.findViewById(R.id.tOpcao1)).getText().toString();
                final String tConst2 = ((EditText) root.findViewById(R.id.tOpcao2)).getText().toString();
                final String tConst3 = ((EditText) root.findViewById(R.id.tOpcao3)).getText().toString();

                // Saved before parsing, so text that fails to parse is still stored and comes back
                // in onResume.
                Pref.setOp1(getContext(), tOpcao1.getText().toString());
                Pref.setOp2(getContext(), tOpcao2.getText().toString());
                Pref.setOp3(getContext(), tOpcao3.getText().toString());
                double const1, const2, const3;
                try {
                    // Double.parseDouble takes a dot as decimal separator: "85.5" parses, while
                    // "85,5" or an empty field throws NumberFormatException and ends the task with
                    // a Toast.
                    const1 = Double.parseDouble(tConst1);
                    const2 = Double.parseDouble(tConst2);
                    const3 = Double.parseDouble(tConst3);
                } catch (NumberFormatException e) {
                    // Like the messages below, shown from the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Por favor preencha os dados corretamente.", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                try {
                    // The percentage and whether it is appropriate for sex and age go into the
                    // bundle together with the type key that the result screen receives.
                    double percent = MedidaCertaService.getFatPercentage(getContext(), mIsMale, mAge, const1, const2, const3);
                    boolean isAppropriate = MedidaCertaService.isFatPercentageAppropriate(mIsMale, mAge, percent);
                    bundle.putInt("tipo", ResultadoCalculadoraActivity.TIPO_GORDURA);
                    bundle.putDouble("percent", percent);
                    bundle.putBoolean("isAppropriate", isAppropriate);
                    show(getActivity(), ResultadoCalculadoraActivity.class, bundle);
                } catch (MedidaCertaService.AgeOutOfBoundsException e) {
                    // Shown when the service rejects the age, even though the Continue click
                    // accepted it.
                    final String exceptionMsg = "A idade deve estar entre 18 e 60 anos!";
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), exceptionMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (MedidaCertaService.InvalidInputException e) {
                    // Only invalid input is logged; the other failures only show a Toast.
                    Log.e(TAG, "Erro: " + e.getMessage(), e);
                    final String exceptionMsg = "Dados inválidos! Verifique-os e tente novamente.";
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), exceptionMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void updateView() {
            }
        };
    }

    private View.OnClickListener completaCampoSexo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard, opens the sex menu, then moves focus to the background so
                // that an expanded field collapses into its summary.
                KeyboardUtils.closeVirtualKeyboard(getContext(), getView());
                getActivity().openContextMenu(tSexo);
                lCalculaGC.requestFocus();

            }
        };
    }

    /**
     * Controla as mudanças nos campos.
     *
     * @return TextWatcher
     */
    private TextWatcher OnChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of any watched field re-checks the button state and refreshes the
                // labels.
                verificaCampos();
                enableFields();
            }
        };
    }

    /**
     * On Enter, a field closes the keyboard and moves focus to the background only when every
     * field after it is filled; otherwise the event is left unconsumed. No key action is checked,
     * so key down and key up are handled alike.
     */
    private View.OnKeyListener avancaCampo(final String campo) {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (StringUtils.equals(campo, "idade")) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Age is first in the order, so all three measurements must be filled
                        // before it gives up focus.
                        if (StringUtils.isNotEmpty(tOpcao1.getText().toString()) &&
                                StringUtils.isNotEmpty(tOpcao2.getText().toString()) &&
                                StringUtils.isNotEmpty(tOpcao3.getText().toString())
                                ) {
                            tIdade.clearFocus();
                            KeyboardUtils.closeVirtualKeyboard(getContext(), getView());
                            lCalculaGC.requestFocus();
                            consumed = true;
                        }
                    }
                } else if (StringUtils.equals(campo, "tOpcao1")) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (StringUtils.isNotEmpty(tOpcao2.getText().toString()) &&
                                StringUtils.isNotEmpty(tOpcao3.getText().toString())
                                ) {
                            tOpcao1.clearFocus();
                            KeyboardUtils.closeVirtualKeyboard(getContext(), getView());
                            lCalculaGC.requestFocus();
                            consumed = true;
                        }
                    }
                } else if (StringUtils.equals(campo, "tOpcao2")) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (StringUtils.isNotEmpty(tOpcao3.getText().toString())) {
                            tOpcao2.clearFocus();
                            KeyboardUtils.closeVirtualKeyboard(getContext(), getView());
                            lCalculaGC.requestFocus();
                            consumed = true;
                        }
                    }
                } else if (StringUtils.equals(campo, "tOpcao3")) {
                    // The last measurement has nothing after it, so Enter always closes the
                    // keyboard here.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        tOpcao3.clearFocus();
                        KeyboardUtils.closeVirtualKeyboard(getContext(), getView());
                        lCalculaGC.requestFocus();
                        consumed = true;
                    }
                }
                return consumed;
            }
        };
    }

    /**
     * Reopens a field from a click on its row, but only when its summary holds text, so a row
     * whose EditText is already showing is left as it is.
     */
    private View.OnClickListener onClickLayout(final String campo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.equals(campo, "idade")) {
                    if (StringUtils.isNotEmpty(tAnos.getText().toString())) {
                        // The focus listener is removed for the same reason as in
                        // onClickFocusable: completaCampo would otherwise collapse the field again
                        // as it gains focus.
                        tIdade.setOnFocusChangeListener(null);
                        tAnos.setText("");
                        showView(R.id.tIdade);
                        goneView(R.id.tAnos);
                        tIdade.requestFocus();
                        tIdade.setOnFocusChangeListener(completaCampo("idade"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tIdade);
                    }
                } else if (StringUtils.equals(campo, "opcao1")) {
                    if (StringUtils.isNotEmpty(tOpcao1Cm.getText().toString())) {
                        tOpcao1.setOnFocusChangeListener(null);
                        tOpcao1Cm.setText("");
                        showView(R.id.tOpcao1);
                        goneView(R.id.tOpcao1Cm);
                        tOpcao1.requestFocus();
                        tOpcao1.setOnFocusChangeListener(completaCampo("opcao1"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tOpcao1);
                    }
                } else if (StringUtils.equals(campo, "opcao2")) {
                    if (StringUtils.isNotEmpty(tOpcao2Cm.getText().toString())) {
                        tOpcao2.setOnFocusChangeListener(null);
                        tOpcao2Cm.setText("");
                        showView(R.id.tOpcao2);
                        goneView(R.id.tOpcao2Cm);
                        tOpcao2.requestFocus();
                        tOpcao2.setOnFocusChangeListener(completaCampo("opcao2"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tOpcao2);
                    }
                } else if (StringUtils.equals(campo, "opcao3")) {
                    if (StringUtils.isNotEmpty(tOpcao3Cm.getText().toString())) {
                        tOpcao3.setOnFocusChangeListener(null);
                        tOpcao3Cm.setText("");
                        showView(R.id.tOpcao3);
                        goneView(R.id.tOpcao3Cm);
                        tOpcao3.requestFocus();
                        tOpcao3.setOnFocusChangeListener(completaCampo("opcao3"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tOpcao3);
                    }
                }
            }
        };
    }

    /**
     * Runs on both focus gain and loss, since hasFocus is not checked. A non-empty field is copied
     * into its summary and hidden, for example "72" in the first measurement becomes "72 cm"; an
     * empty field stays editable.
     */
    private View.OnFocusChangeListener completaCampo(final String campo) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                 if (StringUtils.equals(campo, "idade")) {
                    idade = tIdade.getText().toString();
                    if (StringUtils.isNotEmpty(idade)) {
                        // Looks up the same view already held in tAnos.
                        TextView anos = (TextView) root.findViewById(R.id.tAnos);
                        anos.setText(idade + " anos");
                        goneView(tIdade);
                        showView(tAnos);
                    }
                } else if (StringUtils.equals(campo, "opcao1")) {
                    quadril = tOpcao1.getText().toString();
                     if (StringUtils.isNotEmpty(quadril)) {
                        TextView quadrilCm = (TextView) root.findViewById(R.id.tOpcao1Cm);
                        quadrilCm.setText(quadril + " cm");
                        goneView(tOpcao1);
                        showView(tOpcao1Cm);
                    }
                } else if (StringUtils.equals(campo, "opcao2")) {
                    abdomen = tOpcao2.getText().toString();
                    if (StringUtils.isNotEmpty(abdomen)) {
                        TextView abdomenCm = (TextView) root.findViewById(R.id.tOpcao2Cm);
                        abdomenCm.setText(abdomen + " cm");
                        goneView(tOpcao2);
                        showView(tOpcao2Cm);
                    }
                } else if (StringUtils.equals(campo, "opcao3")) {
                    antebraco = tOpcao3.getText().toString();
                     if (StringUtils.isNotEmpty(antebraco)) {
                        TextView antebracoCm = (TextView) root.findViewById(R.id.tOpcao3Cm);
                        antebracoCm.setText(antebraco + " cm");
                        goneView(tOpcao3);
                        showView(tOpcao3Cm);
                    }
                } 
            }
        };
    }

    // Verifica se os campos que devem estar preenchidos estão preenchidos
    private void verificaCampos() {
        // The Continue button is enabled only when age, all three measurements and the sex text
        // are non-empty; a single empty field disables it.
        if (StringUtils.isNotEmpty(tIdade.getText().toString()) &&
                StringUtils.isNotEmpty(tOpcao1.getText().toString()) &&
                StringUtils.isNotEmpty(tOpcao2.getText().toString()) &&
                StringUtils.isNotEmpty(tOpcao3.getText().toString()) &&
                StringUtils.isNotEmpty(tSexo.getText().toString())) {
            ativaBotaoUtils.ativaBotao(true, btnContinuar);
        } else {
            ativaBotaoUtils.ativaBotao(false, btnContinuar);
        }
    }

    /**
     * Sets the three measurement labels from the current sex and age, using names the service
     * chooses; with an empty age, or an age the service rejects, the labels keep their current
     * text.
     */
    private void enableFields() {
        String[] constatsToSet = null;
        boolean mIsMale = false;

        if(StringUtils.equals(sexo,"M")){
            mIsMale = true;
        }

        if (!tIdade.getText().toString().equals("")) {
            // The age text is parsed on every edit of any watched field.
            int idade = Integer.parseInt(tIdade.getText().toString());
            try {
                constatsToSet = MedidaCertaService.getConstantNamesFatPercentage(mIsMale, idade);
            } catch (MedidaCertaService.AgeOutOfBoundsException e) {}
        }
        if (constatsToSet != null) {
            tOpcao1Const.setText(constatsToSet[0]);
            tOpcao2Const.setText(constatsToSet[1]);
            tOpcao3Const.setText(constatsToSet[2]);
        }
    }

    /**
     * A touch on the background clears focus from the focused view, which collapses a filled field
     * through completaCampo, closes the keyboard and moves focus to the background. Returning
     * false leaves the touch unconsumed, so other handlers still receive it.
     */
    private View.OnTouchListener cleanFocusAndKeyboard() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View current = baseActivity.getCurrentFocus();
                if (current != null) {
                    current.clearFocus();
                }
                KeyboardUtils.closeVirtualKeyboard(getContext(), view);
                lCalculaGC.requestFocus();
                return false;
            }
        };
    }
}
