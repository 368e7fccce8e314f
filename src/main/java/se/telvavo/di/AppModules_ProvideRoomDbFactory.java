/*
 * Supplies a FavoriteDatabase on demand by passing the context from its provider to
 * AppModules.provideRoomDb and rejecting a null result.
 */
package se.telvavo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.telvavo.db.FavoriteDatabase;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModules_ProvideRoomDbFactory implements Factory<FavoriteDatabase> {
  private final AppModules module;

  private final Provider<Context> contextProvider;

  public AppModules_ProvideRoomDbFactory(AppModules module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FavoriteDatabase get() {
    // Each call fetches the context and runs the module method again, because this factory keeps
    // no instance of its own.
    return provideRoomDb(module, contextProvider.get());
  }

  public static AppModules_ProvideRoomDbFactory create(AppModules module,
      Provider<Context> contextProvider) {
    return new AppModules_ProvideRoomDbFactory(module, contextProvider);
  }

  public static FavoriteDatabase provideRoomDb(AppModules instance, Context context) {
    // checkNotNullFromProvides throws if provideRoomDb returns null, since Dagger does not allow a
    // null @Provides result here.
    return Preconditions.checkNotNullFromProvides(instance.provideRoomDb(context));
  }
}
