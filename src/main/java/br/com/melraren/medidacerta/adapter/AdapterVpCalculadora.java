/*
 * Maps each pager position to a newly built fragment, and getCount tells the pager how many
 * positions exist.
 */
package br.com.melraren.medidacerta.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.melraren.medidacerta.fragment.CalcGCFragment;
import br.com.melraren.medidacerta.fragment.CalcGCaloricoFragment;
import br.com.melraren.medidacerta.fragment.CalcImcFragment;

/**
 * Pages of the calculator tab: IMC, body fat and caloric expenditure.
 */
public class AdapterVpCalculadora extends FragmentPagerAdapter {

    /**
     * Must match the positions getItem tells apart; a larger value would make every extra page
     * another caloric-expenditure fragment.
     */
    private static final int TOTAL_PAGINAS = 3;

    public AdapterVpCalculadora(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return CalcImcFragment.newInstance();
            case 1:
                return CalcGCFragment.newInstance();
            // Position 2, and any position above it, lands here.
            default:
                return CalcGCaloricoFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return TOTAL_PAGINAS;
    }
}
