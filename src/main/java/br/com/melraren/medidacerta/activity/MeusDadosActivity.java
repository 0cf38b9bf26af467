/*
 * Collects the user's name, age, sex, weight and height on one form. It either creates a new user
 * or, when the starting Intent carries extras, edits the current user's name, age and sex only.
 * onCreate wires every field to shared listener factories keyed by a field name string ("nome",
 * "idade", "sexo", "peso", "altura"), and each factory branches on that string. Age, weight and
 * height switch between an EditText for typing and a TextView label showing the committed value
 * with its unit; focus changes collapse a field into its label, and clicks on the field's row
 * expand it back. Every text change re-runs verificaCampos to enable the continue button, whose
 * handler checks ranges before updating the current user or passing a new User on to
 * DadosAdicionasActivity.
 */
package br.com.melraren.medidacerta.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melraren.medidacerta.MedidaCerta;
import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.FacebookService;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.SingletonFacebook;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.FormatAlturaWatcher;
import br.com.melraren.medidacerta.utils.FormatIdadeWatcher;
import br.com.melraren.medidacerta.utils.ativaBotaoUtils;
import br.veltaren.utils.AlertUtils;
import br.veltaren.utils.KeyboardUtils;
import br.veltaren.utils.NumberUtils;
import br.veltaren.utils.StringUtils;

import com.comscore.analytics.comScore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MeusDadosActivity extends BaseActivity {

    /**
     * Used as the log tag, as the screen name passed to tracker and as the comScore label.
     */
    private static final String TAG = MeusDadosActivity.class.getSimpleName();
    private EditText tNome;
    /**
     * Label that replaces tIdade once an age is committed, e.g. "34 anos"; tKg and tCm play the
     * same role for weight and height.
     */
    private TextView tAnos;
    private EditText tIdade;
    private EditText tPeso;
    private EditText tAltura;
    private TextView tSexo;
    private LinearLayout btnContinuar;
    /**
     * Last committed values, written by completaCampo when a field's focus changes; altura holds
     * the formatted text shown in tCm, and sexo holds "M" or "F" from defineSexo.
     */
    private String idade;
    private String altura;
    private String sexo;
    private String peso;
    private LinearLayout lMeusDados;
    private TextView tCm;
    private TextView tKg;
    /**
     * Non-null when the caller passed extras; throughout the class this selects edit mode, where
     * weight and height are hidden and not required.
     */
    private Bundle extras;
    /**
     * Value of the "origem" extra, set only in edit mode.
     */
    private String extraTelaMais = null;
    /**
     * Replaced with a fresh User on every click of the continue button.
     */
    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_dados);

        getSupportActionBar().setTitle(getString(R.string.meus_dados_espacado));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Tira o keyboard aberto e o foco dos inputs para qualquer click em area livre
        findViewById(R.id.focusScroll).setOnTouchListener(cleanFocusAndKeyboard());
        // The same handler is set on both the scroll area and the container, so a touch on either
        // blank area clears focus; clearing focus also fires completaCampo on the field that had
        // it.
        findViewById(R.id.lMeusDados).setOnTouchListener(cleanFocusAndKeyboard());
        lMeusDados = (LinearLayout) findViewById(R.id.lMeusDados);
        //layout e campo para simular um focus para Nome
        findViewById(R.id.focusNome).setOnClickListener(onClickFocusable("nome"));
        //Campo idade
        findViewById(R.id.lIdade).setOnClickListener(onClickLayout("idade"));
        findViewById(R.id.focusIdade).setOnClickListener(onClickFocusable("idade"));
        tAnos = (TextView) findViewById(R.id.tAnos);
        //Campo Peso
        findViewById(R.id.lPeso).setOnClickListener(onClickLayout("peso"));
        findViewById(R.id.focusPeso).setOnClickListener(onClickFocusable("peso"));
        tKg = (TextView) findViewById(R.id.tKg);
        //Campo Altura
        findViewById(R.id.lAltura).setOnClickListener(onClickLayout("altura"));
        findViewById(R.id.focusAltura).setOnClickListener(onClickFocusable("altura"));
        tCm = (TextView) findViewById(R.id.tCm);
        //Botao continuar e suas configurações default
        btnContinuar = (LinearLayout) findViewById(R.id.btnContinuar);
        // The button starts dimmed and disabled; verificaCampos enables it once the required
        // fields have text.
        ativaBotaoUtils.setAlphaForView(btnContinuar, 0.5F);
        btnContinuar.setEnabled(false);
        btnContinuar.setOnClickListener(salvarDadosUsuario());
        tNome = (EditText) findViewById(R.id.tNome);
        tNome.addTextChangedListener(onChangeListener());
        tNome.setOnKeyListener(avancaCampo("nome"));
        //Forma de tratar o click fora dos campos de edicao e compo sexo para tirar o foco da sua view
        //e colocá-lo em outro lugar
        tIdade = (EditText) findViewById(R.id.tIdade);
        // completaCampo collapses the age into the tAnos label whenever tIdade's focus changes
        // while it holds text.
        tIdade.setOnFocusChangeListener(completaCampo("idade"));
        tIdade.addTextChangedListener(onChangeListener());
        tIdade.addTextChangedListener(new FormatIdadeWatcher(tIdade));
        tIdade.setOnKeyListener(avancaCampo("idade"));
        tSexo = (TextView) findViewById(R.id.tSexo);
        // tSexo is not typed into: registering it lets openContextMenu show the masculine/feminine
        // choices built in onCreateContextMenu.
        registerForContextMenu(tSexo);
        tSexo.setOnClickListener(completaCampoSexo());
        tSexo.addTextChangedListener(onChangeListener());
        findViewById(R.id.focusSexo).setOnClickListener(onClickFocusable("sexo"));
        tPeso = (EditText) findViewById(R.id.tPeso);
        tPeso.setOnFocusChangeListener(completaCampo("peso"));
        tPeso.addTextChangedListener(onChangeListener());
        tPeso.setOnKeyListener(avancaCampo("peso"));
        tAltura = (EditText) findViewById(R.id.tAltura);
        tAltura.addTextChangedListener(onChangeListener());
        tAltura.addTextChangedListener(new FormatAlturaWatcher(tAltura));
        tAltura.setOnFocusChangeListener(completaCampo("altura"));
        tAltura.setOnKeyListener(avancaCampo("altura"));


        //verifica se algum usuario ja foi criado anteriormente
        extras = getIntent().getExtras();

        //se já tiver usuario criado previamente
        if (extras != null) {
            //apaga a view relacionada ao campo peso
            goneView(R.id.viewPeso);
            //apaga a view relacionada ao campo altura
            goneView(R.id.viewAltura);
            //dados do usuario criado para serem atualizados
            final TextView textoBotao = (TextView) findViewById(R.id.textBotao);
            textoBotao.setText("Salvar");
            // Edit mode pre-fills from the current user and shows the age collapsed. For example,
            // age 34 sets tIdade to "34" and tAnos to "34 anos", and tIdade is hidden but still
            // holds the text that verificaCampos and the save handler read.
            String idade = String.valueOf(MedidaCertaApplication.getInstance().getCurrentUser().getAge());
            tNome.setText(MedidaCertaApplication.getInstance().getCurrentUser().getName());
            tAnos.setText(idade + " anos");
            tIdade.setText(idade);
            goneView(tIdade);
            showView(tAnos);
            tSexo.setText(MedidaCertaApplication.getInstance().getCurrentUser().isMale() ? getString(R.string.masculino) : getString(R.string.feminino));
            // Enabled directly here because edit mode starts from the stored name, age and sex
            // rather than from typed input.
            ativaBotaoUtils.ativaBotao(true, btnContinuar);
            //Procura saber de onde é a extra
            extraTelaMais = extras.getString("origem");
        } else {
            //se não existir usuario previamente salvo
            // retorna a view de peso e altura
            showView(R.id.viewPeso);
            // New-user mode shows the weight and height sections, which verificaCampos and the
            // save handler then require.
            showView(R.id.viewAltura);
        }
        //Tracker da Tela
        tracker(TAG);
    }

    /**
     * Returns a touch listener that drops focus from whichever view holds it and hides the
     * keyboard. Returning false leaves the touch unconsumed, so scrolling and clicks on the
     * touched view still work.
     */
    private View.OnTouchListener cleanFocusAndKeyboard() {

        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                View view = getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                    KeyboardUtils.closeVirtualKeyboard(getContext(), view);
                }
                return false;
            }
        };
    }

    //Trata a saida do foco de forma definida pelo layouts

    private View.OnFocusChangeListener completaCampo(final String campo) {
        // Listener for one field, chosen by campo. It ignores hasFocus, so it runs both when the
        // field gains focus and when it loses it. When the EditText has text, it stores the value,
        // writes it with its unit into the label and swaps the EditText for the label; an empty
        // field stays editable.
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (StringUtils.equals(campo, "idade")) {
                    idade = tIdade.getText().toString();

                    if ((StringUtils.isNotEmpty(idade))) {
                        TextView tAnos = (TextView) findViewById(R.id.tAnos);
                        tAnos.setText(idade + " anos");
                        goneView(tIdade);
                        showView(tAnos);
                    }

                } else if (StringUtils.equals(campo, "peso")) {
                    peso = tPeso.getText().toString();

                    if ((StringUtils.isNotEmpty(peso))) {
                        TextView tKg = (TextView) findViewById(R.id.tKg);
                        tKg.setText(peso + " kg");
                        goneView(tPeso);
                        showView(tKg);
                    }

                } else if (StringUtils.equals(campo, "altura")) {
                    altura = tAltura.getText().toString();

                    if ((StringUtils.isNotEmpty(altura))) {
                        // Dots become commas before formatting, so a typed "1.75" is passed to
                        // formataAltura as "1,75", and " m" is appended to the result.
                        altura = formataAltura(altura.replace(".", ","));
                        tCm.setText(altura + " m");
                        goneView(tAltura);
                        showView(tCm);
                    }
                }
            }
        };
    }

    /**
     * A click on a field's whole row reopens that field for editing, but only when its label
     * currently shows a value; an empty label means the EditText is already visible.
     */
    private View.OnClickListener onClickLayout(final String campo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.equals(campo, "idade")) {
                    if ((StringUtils.isNotEmpty(tAnos.getText().toString()))) {
                        // The focus listener is removed while focus moves. completaCampo ignores
                        // hasFocus, so if it were attached, requestFocus on a field still holding
                        // text would collapse it straight back into the label. It is restored
                        // afterwards so that leaving the field commits the value again.
                        tIdade.setOnFocusChangeListener(null);
                        tAnos.setText("");
                        showView(R.id.tIdade);
                        goneView(R.id.tAnos);
                        tIdade.requestFocus();
                        tIdade.setOnFocusChangeListener(completaCampo("idade"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tIdade);
                    }
                } else if (StringUtils.equals(campo, "peso")) {
                    if ((StringUtils.isNotEmpty(tKg.getText().toString()))) {
                        tPeso.setOnFocusChangeListener(null);
                        tKg.setText("");
                        showView(R.id.tPeso);
                        goneView(R.id.tKg);
                        tPeso.requestFocus();
                        tPeso.setOnFocusChangeListener(completaCampo("peso"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tPeso);
                    }
                } else if (StringUtils.equals(campo, "altura")) {
                    if ((StringUtils.isNotEmpty(tCm.getText().toString()))) {
                        tAltura.setOnFocusChangeListener(null);
                        tCm.setText("");
                        showView(R.id.tAltura);
                        goneView(R.id.tCm);
                        tAltura.requestFocus();
                        tAltura.setOnFocusChangeListener(completaCampo("altura"));
                        KeyboardUtils.showVirtualKeyboard(getContext(), tAltura);
                    }
                }
            }
        };
    }

    /**
     * Handles the focus helper views next to each field. Unlike onClickLayout, it reopens age,
     * weight and height without checking the label first. For sex it opens the picker instead of
     * focusing an EditText.
     */
    private View.OnClickListener onClickFocusable(final String campo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtils.equals(campo, "nome")) {
                    tNome.requestFocus();
                    KeyboardUtils.showVirtualKeyboard(getContext(), tNome);
                } else if (StringUtils.equals(campo, "idade")) {
                    tIdade.setOnFocusChangeListener(null);
                    tAnos.setText("");
                    showView(R.id.tIdade);
                    goneView(R.id.tAnos);
                    tIdade.requestFocus();
                    tIdade.setOnFocusChangeListener(completaCampo("idade"));
                    KeyboardUtils.showVirtualKeyboard(getContext(), tIdade);
                } else if (StringUtils.equals(campo, "sexo")) {
                    KeyboardUtils.closeVirtualKeyboard(getContext(), v);
                    openContextMenu(tSexo);
                    // requestFocus on the container is used to pull focus away from the input
                    // fields after the picker opens.
                    lMeusDados.requestFocus();

                } else if (StringUtils.equals(campo, "peso")) {
                    tPeso.setOnFocusChangeListener(null);
                    tKg.setText("");
                    showView(R.id.tPeso);
                    goneView(R.id.tKg);
                    tPeso.requestFocus();
                    tPeso.setOnFocusChangeListener(completaCampo("peso"));
                    KeyboardUtils.showVirtualKeyboard(getContext(), tPeso);
                } else if (StringUtils.equals(campo, "altura")) {
                    tAltura.setOnFocusChangeListener(null);
                    tCm.setText("");
                    showView(R.id.tAltura);
                    goneView(R.id.tCm);
                    tAltura.requestFocus();
                    tAltura.setOnFocusChangeListener(completaCampo("altura"));
                    KeyboardUtils.showVirtualKeyboard(getContext(), tAltura);
                }
            }
        };
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.sexo));
        menu.add(0, v.getId(), 0, getString(R.string.masculino));
        menu.add(0, v.getId(), 0, getString(R.string.feminino));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Any title other than the masculine string is treated as feminine and stores "F".
        if (item.getTitle().equals(getString(R.string.masculino))) {
            defineSexo("M");
            tSexo.setText(getString(R.string.masculino));
        } else {
            defineSexo("F");
            tSexo.setText(getString(R.string.feminino));
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onResume() {
        // On each resume with a Facebook session, name, sex and age are overwritten from the
        // Facebook profile, including in edit mode after onCreate filled them from the current
        // user. Setting the text fires the change watchers, so the button state is re-evaluated.
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
        if (SingletonFacebook.getInstance().isLogedIn()) {
            tNome.setText(SingletonFacebook.getInstance().getUserName());

            // Only the exact gender value "male" maps to masculine; any other value maps to
            // feminine.
            if (SingletonFacebook.getInstance().getUserGender().equals("male")) {
                defineSexo("M");
                tSexo.setText(getString(R.string.masculino));
            } else {
                defineSexo("F");
                tSexo.setText(getString(R.string.feminino));
            }

            // The birthday is parsed month first, then day, then a four-digit year. On a parse
            // failure the stack trace is printed and the age field keeps its previous text.
            SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy");
            try {

                Date dateBirthday = dt.parse(SingletonFacebook.getInstance().getDateBirthday());
                int age = MedidaCertaService.getDiffYears(dateBirthday, new Date());

                // Only tIdade is set here, so the tAnos label keeps whatever it showed until the
                // field's focus changes again.
                tIdade.setText(String.valueOf(age));
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onEnterForeground in onResume for comScore foreground tracking.
        comScore.onExitForeground();
    }

    /**
     * A click on the sex label opens the picker and then moves focus. In new-user mode, focus goes
     * to the weight field with the keyboard if weight is still empty; otherwise it goes to the
     * container.
     */
    private View.OnClickListener completaCampoSexo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeVirtualKeyboard(getContext(), v);
                openContextMenu(tSexo);
                if (extras == null) {
                    if ((StringUtils.isNotEmpty(tPeso.getText().toString()))) {
                        lMeusDados.requestFocus();
                    } else {
                        KeyboardUtils.showVirtualKeyboard(getContext(), tPeso);
                        tPeso.requestFocus();
                    }
                } else {
                    lMeusDados.requestFocus();
                }
            }
        };
    }

    /**
     * Stores "M" or "F"; the save handler derives the male flag from the tSexo text instead.
     */
    private void defineSexo(String sex) {
        this.sexo = sex;
    }

    /**
     * Shared watcher for every field. It re-checks both before and after each change, and the
     * afterTextChanged call, which sees the new text, sets the final button state.
     */
    private TextWatcher onChangeListener() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                verificaCampos();

            }

            @Override
            public void afterTextChanged(Editable s) {
                verificaCampos();
            }
        };
    }

    /**
     * Reads the raw text of every field, including EditTexts hidden behind their labels, which
     * keep their text. Edit mode requires name, age and sex; new-user mode also requires weight
     * and height. Any non-empty text counts here, since ranges are checked only on save.
     */
    private void verificaCampos() {
        String nome = tNome.getText().toString();
        String idade = tIdade.getText().toString();
        String peso = tPeso.getText().toString();
        String altura = tAltura.getText().toString();
        String sexo = tSexo.getText().toString();

        if (extras != null) {
            if (nome.length() > 0 && idade.length() > 0 && sexo.length() > 0) {
                ativaBotaoUtils.ativaBotao(true, btnContinuar);
            } else {
                ativaBotaoUtils.ativaBotao(false, btnContinuar);
            }
        } else {
            if (nome.length() > 0 && idade.length() > 0 && peso.length() > 0 && altura.length() > 0 && sexo.length() > 0) {
                ativaBotaoUtils.ativaBotao(true, btnContinuar);
            } else {
                ativaBotaoUtils.ativaBotao(false, btnContinuar);
            }
        }
    }

    /**
     * Validates and saves when the continue button is clicked. Edit mode builds a User from name,
     * age and sex; for ages 10 to 99 it updates the user through MedidaCertaService, finishes and
     * shows a toast, and otherwise it alerts. New-user mode also reads weight and height, and when
     * both ranges pass it sends the User as the serializable "usuario" extra to
     * DadosAdicionasActivity.
     */
    private View.OnClickListener salvarDadosUsuario() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user = new User();

                if (extras != null) {
                    if (StringUtils.isNotEmpty(tNome.getText().toString()) && (StringUtils.isNotEmpty(tIdade.getText().toString()) && StringUtils.isNotEmpty(tSexo.getText().toString()))) {
                        try {
                            user.setName(tNome.getText().toString());
                            String idade = tIdade.getText().toString();
                            user.setAge(NumberUtils.getInteger(idade));
                            // Sex is taken from the displayed label, so the user is male only when
                            // tSexo reads exactly "Masculino".
                            user.setMale(StringUtils.equals(tSexo.getText().toString(), "Masculino"));

                            // Ages outside 10 to 99 show an alert and leave the screen open; 9 and
                            // 100 both fail.
                            if (NumberUtils.getInteger(idade) >= 10 && NumberUtils.getInteger(idade) <= 99) {
                                MedidaCertaService.atualizarUsuario(getContext(), user);
                                getActivity().finish();
                                Toast.makeText(getContext(), getString(R.string.usuario_atualizado), Toast.LENGTH_SHORT).show();

                            } else {
                                AlertUtils.alert(getActivity(), R.string.alerta_idade);
                            }
                        } catch (Exception error) {
                            // Any exception thrown while building or updating the user is only
                            // logged, and the screen stays as it is.
                            Log.e(TAG, "Erro ao atualizar usuario: " + error.getMessage(), error);
                        }
                    } else {
                        AlertUtils.alert(getActivity(), R.string.alerta_campos);
                    }
                } else {
                    if (StringUtils.isNotEmpty(tNome.getText().toString()) && (StringUtils.isNotEmpty(tIdade.getText().toString()) &&
                            StringUtils.isNotEmpty(tSexo.getText().toString()) && StringUtils.isNotEmpty(tPeso.getText().toString())
                            && StringUtils.isNotEmpty(tAltura.getText().toString()))) {
                        try {
                            user.setName(tNome.getText().toString());
                            String idade = tIdade.getText().toString();
                            user.setAge(NumberUtils.getInteger(idade));
                            user.setMale(StringUtils.equals(tSexo.getText().toString(), "Masculino"));
                            String peso = tPeso.getText().toString();
                            user.setWeight(NumberUtils.getDouble(peso));
                            // Height is stored as a whole number by stripping the separators:
                            // "1,75" becomes "175" and then 175, which passes, while "1,8" becomes
                            // 18 and fails the 90 to 300 check below.
                            String altura = tAltura.getText().toString().replace(",", "").replace(".", "");
                            user.setHeight((NumberUtils.getInteger(altura)));

                            // Age is checked before height, so a form with both out of range
                            // reports only the age alert.
                            if (user.getAge() >= 10 && user.getAge() <= 99) {
                                if ((user.getHeight() >= 90) && (user.getHeight() <= 300)) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("usuario", user);
                                    show(DadosAdicionasActivity.class, b);
                                } else {
                                    MedidaCerta.alertDialog(getActivity(), R.string.alerta_altura);
                                }
                            } else {
                                MedidaCerta.alertDialog(getActivity(), R.string.alerta_idade);
                            }

                        } catch (Exception error) {
                            // Unlike the edit branch, failures here are also reported to the user,
                            // not just logged.
                            Log.e(TAG, "Erro ao salvar usuario: " + error.getMessage(), error);
                            Toast.makeText(getContext(), "Por favor preencha os dados corretamente.", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        AlertUtils.alert(getActivity(), R.string.alerta_campos);
                    }
                }
            }
        };
    }

    @Override
    protected void onActionBarHomePressed() {
        super.onActionBarHomePressed();
        // Home finishes the screen without the Facebook logout that the back button performs.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back, unlike home, logs out of Facebook before finishing.
        FacebookService.getInstance().lougOutFacebook();
        finish();
    }

    /**
     * Handles Enter on each EditText by hiding the keyboard and moving focus to the container.
     * Returning true consumes the key; false leaves it to the default handling. For name and age,
     * this happens only when sex is still empty, in edit mode, or when weight and height are both
     * filled; name also needs an age, and weight needs a height.
     */
    private View.OnKeyListener avancaCampo(final String campo) {
        return new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean trataEvento = false;
                if (campo.equals("nome")) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && StringUtils.isNotEmpty(tIdade.getText().toString())) {
                        if (!StringUtils.isNotEmpty(tSexo.getText().toString()) || extras != null || (StringUtils.isNotEmpty(tPeso.getText().toString()) && StringUtils.isNotEmpty(tAltura.getText().toString()))) {
                            KeyboardUtils.closeVirtualKeyboard(getContext(), v);
                            lMeusDados.requestFocus();
                            trataEvento = true;
                        }
                    }
                } else if (campo.equals("idade")) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (!StringUtils.isNotEmpty(tSexo.getText().toString()) || extras != null || (StringUtils.isNotEmpty(tPeso.getText().toString()) && StringUtils.isNotEmpty(tAltura.getText().toString()))) {
                            KeyboardUtils.closeVirtualKeyboard(getContext(), v);
                            lMeusDados.requestFocus();
                            trataEvento = true;
                        }
                    }
                } else if (campo.equals("peso")) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && StringUtils.isNotEmpty(tAltura.getText().toString())) {
                        KeyboardUtils.closeVirtualKeyboard(getContext(), v);
                        lMeusDados.requestFocus();
                        trataEvento = true;
                    }
                } else if (campo.equals("altura")) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        KeyboardUtils.closeVirtualKeyboard(getContext(), v);
                        lMeusDados.requestFocus();
                        trataEvento = true;
                    }
                }
                return trataEvento;
            }
        };
    }
}
