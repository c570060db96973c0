/*
 * Checks by reflection that every R field the built resource table also defines has the same
 * number there, and that more than 250 such fields were checked. It then checks that a
 * RecyclerView library dimension resolves to the same id under the app's package.
 */
package prueba.teoricacr

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    /** The code and the checked-in bindings use R.java's numbers: the built table must agree. */
    @Test
    fun everyDefinedResourceHasTheNumberOfRJava() {
        val res = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        var defined = 0
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                val built = res.getIdentifier(field.name, type.simpleName, "prueba.teoricacr")
                // getIdentifier gives 0 for a name the table lacks, and those fields are skipped
                // rather than failed.
                if (built == 0) continue
                defined++
                assertEquals("${type.simpleName}/${field.name}", field.getInt(null), built)
            }
        }
        // This guard stops the test from passing when nearly every field was skipped.
        assertTrue("defined: $defined", defined > 250)
        val rv = androidx.recyclerview.R.dimen.fastscroll_margin
        // The library's own R id must equal the id of the merged app table.
        assertEquals(rv, res.getIdentifier("fastscroll_margin", "dimen", "prueba.teoricacr"))
    }
}
