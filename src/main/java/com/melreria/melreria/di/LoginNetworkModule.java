/*
 * Dagger module that binds HttpServiceClient to the object returned by
 * HttpServiceClient.getInstance, marked @Singleton so the component keeps one binding.
 */
package com.melreria.melreria.di;

import com.melreria.melreria.login.api.http.HttpServiceClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LoginNetworkModule {

    @Provides
    @Singleton
    HttpServiceClient provideHttpServiceClient() {
        return HttpServiceClient.getInstance();
    }
}
