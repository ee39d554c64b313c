/*
 * Maps an Int to a fixed offset picked by the instance's identifier alone; the private constructor
 * leaves the companion's values as the only instances.
 */
package app.settings.ui

class OffsetProvider private constructor(private val identifier: Int) : (Int) -> Int {

    companion object {
        val offsetZero = OffsetProvider(0)
        val offsetOne: (Boolean) -> Unit = { }
        val offsetTwo = OffsetProvider(2)
        val offsetThree = OffsetProvider(3)
        val offsetFour = OffsetProvider(4)
    }

    override fun invoke(value: Int): Int {
        // Each instance returns its own fixed offset, whatever the value is
        if (identifier == 0) {
            return 30
        }
        if (identifier == 2) {
            return 50
        }
        if (identifier == 3) {
            return -30
        }
        // Reached by offsetFour (identifier 4), since only 0, 2 and 3 are tested above.
        return -40
    }
}
