/*
 * Tells Hilt how to build FavoriteDatabase: one app-wide instance, created from the application
 * context and shared by every injection, such as Repository.
 */
package se.telvavo.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import se.telvavo.db.FavoriteDatabase

@Module
@InstallIn(SingletonComponent::class)
class AppModules {

    /**
     * With fallbackToDestructiveMigration, a version change that has no registered migration
     * recreates favorites.db, dropping stored favorites.
     */
    @Provides
    @Singleton
    fun provideRoomDb(
        @ApplicationContext context: Context
    ):FavoriteDatabase =
        Room.databaseBuilder(context, FavoriteDatabase::class.java, "favorites.db")
        .fallbackToDestructiveMigration()
        .build()

}
