/*
 * Routes the user on start: with the "showTop" extra true it finishes and forwards the Intent's
 * extras to MainActivity; otherwise each onResume looks up a stored user and, if one exists, keeps
 * it in the application singleton and opens MainActivity. With no stored user it shows three
 * choices: register, log in with Facebook, or register later. Registration does not finish this
 * screen, so coming back to it runs the lookup again and moves on once a user has been saved.
 */
package br.com.melraren.medidacerta.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.FacebookService;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;

import com.comscore.analytics.comScore;

public class StartActivity extends BaseActivity {
	
	private static final String TAG = StartActivity.class.getSimpleName();
	
    private TextView btnCadastrarMaisTarde;
    private LinearLayout btnCadastrarDados;
    private LinearLayout btnFacebook;
	private String mVersionName;
	/**
	 * Read once in onCreate and checked again in onResume, so a forwarding start skips the user
	 * lookup and button setup.
	 */
	private boolean showTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Layout da activity
        setContentView(R.layout.activity_start);
        
        // Remove a ActionBar
        getSupportActionBar().hide();

        // False when the extra is absent, which is the normal launch.
        showTop = getIntent().getBooleanExtra("showTop", false);
        log("showTop " + showTop);

        if(showTop){
            // Vai direto para a MainActivity repassando os extras
            finish();
            show(MainActivity.class, getIntent().getExtras());
        }

		// Runs in both branches, including the forwarding one.
		tracker(TAG);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.setLabel(getString(R.string.medida_certa_app), TAG);
        if (!showTop) {
            User user = MedidaCertaService.getUser(this);
            // Null means no stored registration yet, so the start buttons are shown.
            if (user != null) {
                // Armazena o user singleton
                MedidaCertaApplication.getInstance().setUser(user);

                // Abre a main
                show(MainActivity.class);
                finish();
            } else {
                // Listener para abrir a tela de cadastro
                btnCadastrarDados = (LinearLayout) findViewById(R.id.btnCadastrarDados);
                btnCadastrarDados.setOnClickListener(onClickCadastrarDados());

                // Listener do login do Facebook
                btnFacebook = (LinearLayout) findViewById(R.id.btnFacebook);
                btnFacebook.setOnClickListener(onClickLoginFacebook());

                // Listener Cadastrar mais tarder
                btnCadastrarMaisTarde = (TextView) findViewById(R.id.btnCadastrarMaisTarde);
                btnCadastrarMaisTarde.setOnClickListener(onClickCadastrarMaisTarder());
            }
        }
    }

	/**
	 * Opens MainActivity without storing a user, and finishes so Back does not return to the start
	 * screen.
	 */
	private View.OnClickListener onClickCadastrarMaisTarder() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Abre a main
                show(MainActivity.class);
                finish();
            }
        };

	}

	/**
	 * Leaves this activity open; when the user comes back, onResume finds any user saved by
	 * MeusDadosActivity and goes on to MainActivity.
	 */
	private View.OnClickListener onClickCadastrarDados() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show(MeusDadosActivity.class);
            }
        };
	}

    /**
     * The callback is registered on the shared FacebookService before login starts, so it is in
     * place when the profile arrives; each click replaces the previous callback.
     */
    private View.OnClickListener onClickLoginFacebook() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fetched profile opens the registration, which MeusDadosActivity fills from it.
                FacebookService.getInstance().setUserFetched(new FacebookService.UserFetched() {
                    @Override
                    public void onUserFetched() {
                        show(MeusDadosActivity.class);
                    }
                });
                FacebookService.getInstance().loginFacebook(getActivity());
            }
        };
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
