/*
 * Exercises the application's database through MedidaCertaService: an exercise row is saved, found
 * only by its own day and deleted. Then two step counts for the same date and hour merge into one
 * row.
 */
package br.veltaren.db;

import br.com.melraren.medidacerta.AppTest;
import br.com.melraren.medidacerta.domain.CadastroExercicio;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.Pedometro;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The database session of the application, as MedidaCertaService uses it. */
public class SessionTest extends AppTest {

    @Test
    public void entitySavedFoundUpdatedAndDeleted() {
        CadastroExercicio c = new CadastroExercicio();
        c.setIdEx(12);
        c.setNumDia(3);
        c.setQtdeEx(40);
        MedidaCertaService.salvarExercicio(app, c);

        List<CadastroExercicio> found = MedidaCertaService.getCadastroExercicioByDia(app, 3);
        assertEquals(1, found.size());
        assertEquals(12, found.get(0).getIdEx());
        assertEquals(40, found.get(0).getQtdeEx());
        // The query filters by day, so day 4 finds nothing.
        assertTrue(MedidaCertaService.getCadastroExercicioByDia(app, 4).isEmpty());

        MedidaCertaService.deleteCadastroExercicio(app, found.get(0));
        assertTrue(MedidaCertaService.getCadastroExercicioByDia(app, 3).isEmpty());

        // a found entity saved again updates its row
        MedidaCertaService.addPassos(app, "01/02/2024", 9, 100);
        // The second call finds the row for that date and hour 9 and adds 50 to its 100, giving
        // one row of 150 steps.
        MedidaCertaService.addPassos(app, "01/02/2024", 9, 50);
        List<Pedometro> hours = MedidaCertaService.getAllPedometer(app, "01/02/2024");
        assertEquals(1, hours.size());
        assertEquals(150, hours.get(0).getSteps());
    }
}
