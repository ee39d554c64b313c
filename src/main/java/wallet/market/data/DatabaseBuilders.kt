package wallet.market.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** Entry to Room's builder for the app's database classes. */
object DatabaseBuilders {
    @JvmStatic
    fun <T : RoomDatabase> create(context: Context, klass: Class<T>, name: String): RoomDatabase.Builder<T> =
        Room.databaseBuilder(context, klass, name)
}
