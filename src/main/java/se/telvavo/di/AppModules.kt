package se.telvavo.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import se.telvavo.db.FavoriteDatabase

@Module
class AppModules {

    @Provides
    @Singleton
    fun provideRoomDb(
        @ApplicationContext context: Context
    ):FavoriteDatabase =
        Room.databaseBuilder(context, FavoriteDatabase::class.java, "favorites.db")
        .fallbackToDestructiveMigration()
        .build()

}
