package modules;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * The Hilt module that owns the database bindings. SingletonProvider builds the database and
 * SingletonCImpl reads the DAOs from it, so the module holds only the instance that the DAO
 * accessors touch, as generated code does for a Kotlin object module.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class DatabaseModule {
  public static final DatabaseModule INSTANCE = new DatabaseModule();

  private DatabaseModule() {
  }
}
