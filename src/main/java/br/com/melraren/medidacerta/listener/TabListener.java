package br.com.melraren.medidacerta.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.fragment.CalculadoraFragment;

/**
 * Action bar tab of MainActivity: shows its fragment in R.id.fMainActivity under its tag and tells
 * the delegate whether the tab frames give way to the calculator pager.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {

    /**
     * Implemented by MainActivity: true hides the tab frames and shows the calculator pager,
     * false brings the frames back.
     */
    public interface DelegateHideTabListener {
        void hideTab(boolean hide);
    }

    private final T fragment;
    private final String tag;
    private boolean adicionado = false;
    private DelegateHideTabListener delegate;

    public TabListener(T fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public void setDelegate(DelegateHideTabListener delegate) {
        this.delegate = delegate;
    }

    /**
     * The first selection adds the fragment; later ones attach it again after onTabUnselected
     * detached it.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (!adicionado) {
            ft.add(R.id.fMainActivity, fragment, tag);
            adicionado = true;
        } else {
            ft.attach(fragment);
        }

        delegate.hideTab(fragment instanceof CalculadoraFragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.detach(fragment);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
