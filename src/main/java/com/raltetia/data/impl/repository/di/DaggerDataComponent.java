/*
 * Builds the data layer's object graph from a CommonProvider, a partner app config, a base URL and
 * a token string, and hands out repositories and a coroutine scope through the DataComponent
 * getters. The factory checks its four inputs, then the component's initialize method wires
 * providers in dependency order: JSON and HTTP client feed the remote API, which feeds the network
 * data source; context and IO dispatcher feed the cache data source; these plus mapping, session
 * and timing objects feed the repositories. Platform objects are read from CommonProvider through
 * small adapter providers. Most providers are wrapped in DoubleCheck, so each such object is built
 * lazily on its first get() and reused for the life of that component.
 */
package com.raltetia.data.impl.repository.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.raltetia.common.api.RoktLifeCycleObserver;
import com.raltetia.core.di.CommonProvider;
import com.raltetia.core.models.PartnerAppConfig;
import com.raltetia.core.models.RoktSdkConfig;
import com.raltetia.core.utilities.PreferenceUtil;
import com.raltetia.core.utilities.PreferenceUtil_Factory;
import com.raltetia.core.utilities.TimeProvider;
import com.raltetia.core.utilities.TimeProvider_Factory;
import com.raltetia.data.api.RoktDiagnosticRepository;
import com.raltetia.data.api.RoktEventRepository;
import com.raltetia.data.api.RoktFontRepository;
import com.raltetia.data.api.RoktInitRepository;
import com.raltetia.data.api.RoktLayoutRepository;
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository;
import com.raltetia.data.api.RoktSignalViewedRepository;
import com.raltetia.data.api.RoktTimingsRepository;
import com.raltetia.data.impl.repository.RoktCoroutineApplicationScope;
import com.raltetia.data.impl.repository.RoktCoroutineApplicationScope_Factory;
import com.raltetia.data.impl.repository.RoktDiagnosticRepositoryImpl;
import com.raltetia.data.impl.repository.RoktDiagnosticRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.RoktEventRepositoryImpl;
import com.raltetia.data.impl.repository.RoktEventRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.RoktFontRepositoryImpl;
import com.raltetia.data.impl.repository.RoktFontRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.RoktInitRepositoryImpl;
import com.raltetia.data.impl.repository.RoktInitRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.RoktLayoutRepositoryImpl;
import com.raltetia.data.impl.repository.RoktLayoutRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.RoktSignalTimeOnSiteRepositoryImpl;
import com.raltetia.data.impl.repository.RoktSignalTimeOnSiteRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.RoktSignalViewedRepositoryImpl;
import com.raltetia.data.impl.repository.RoktSignalViewedRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.RoktTimingsRepositoryImpl;
import com.raltetia.data.impl.repository.RoktTimingsRepositoryImpl_Factory;
import com.raltetia.data.impl.repository.SessionStore;
import com.raltetia.data.impl.repository.SessionStore_Factory;
import com.raltetia.data.impl.repository.mapper.DomainMapper;
import com.raltetia.data.impl.repository.mapper.DomainMapper_Factory;
import com.raltetia.data.impl.repository.mapper.RoktDataBindingImpl;
import com.raltetia.data.impl.repository.mapper.RoktDataBindingImpl_Factory;
import com.raltetia.network.CacheDataService;
import com.raltetia.network.CacheDataService_Factory;
import com.raltetia.network.DebugUtils;
import com.raltetia.network.DebugUtilsImpl_Factory;
import com.raltetia.network.RoktCacheDataSourceImpl;
import com.raltetia.network.RoktCacheDataSourceImpl_Factory;
import com.raltetia.network.RoktNetworkDataSourceImpl;
import com.raltetia.network.RoktNetworkDataSourceImpl_Factory;
import com.raltetia.network.api.RoktApi;
import com.raltetia.network.di.BaseNetworkModule_Companion_ProvidesDebugUtilsFactory;
import com.raltetia.network.di.BaseNetworkModule_Companion_ProvidesNetworkJsonFactory;
import com.raltetia.network.di.BaseNetworkModule_Companion_ProvidesOkHttpClientFactory;
import com.raltetia.network.di.BaseNetworkModule_Companion_ProvidesRoktApiFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

/**
 * Needed because initialize passes raw Provider casts to factories whose declared type parameters
 * differ from the field types.
 */
@SuppressWarnings("unchecked")
public final class DaggerDataComponent {
  /**
   * Not instantiable; factory() is the only entry point.
   */
  private DaggerDataComponent() {
  }

  /**
   * The returned Factory keeps no state, so every create call yields an independent graph with its
   * own cached instances.
   */
  @NonNull
  public static DataComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements DataComponent.Factory {
    @Override
    @NonNull
    public DataComponent create(
        @NonNull CommonProvider commonProvider, @NonNull PartnerAppConfig appConfig,
        @NonNull String baseUrl, @NonNull String forwardPaymentToken) {
      // Arguments are checked in order, so a null throws NullPointerException before any provider
      // is built, and only the first null argument is reported.
      Preconditions.checkNotNull(commonProvider);
      Preconditions.checkNotNull(appConfig);
      Preconditions.checkNotNull(baseUrl);
      Preconditions.checkNotNull(forwardPaymentToken);
      return new DataComponentImpl(commonProvider, appConfig, baseUrl, forwardPaymentToken);
    }
  }

  /**
   * Holds one provider per dependency; nothing besides these wrappers is constructed until a
   * getter runs.
   */
  private static final class DataComponentImpl implements DataComponent {
    private final DataComponentImpl dataComponentImpl = this;

    /**
     * Kept as a plain field for getBaseUrl and also wrapped in baseUrlProvider for the API
     * factory, so both see the same string.
     */
    private final String baseUrl;

    /**
     * Holds the forwardPaymentToken argument; initialize receives it but passes it to no factory,
     * so it is only read back through getHeader.
     */
    private final String header;

    /**
     * Provider fields are assigned once in initialize and never reassigned.
     */
    private Provider<CoroutineDispatcher> getCoroutineIODispatcherProvider;

    private Provider<Json> providesNetworkJsonProvider;

    private Provider<PartnerAppConfig> appConfigProvider;

    private Provider<DebugUtils> providesDebugUtilsProvider;

    private Provider<Context> getContextProvider;

    private Provider<OkHttpClient> providesOkHttpClientProvider;

    private Provider<String> baseUrlProvider;

    private Provider<RoktApi> providesRoktApiProvider;

    private Provider<RoktNetworkDataSourceImpl> roktNetworkDataSourceImplProvider;

    private Provider<CacheDataService> cacheDataServiceProvider;

    private Provider<RoktCacheDataSourceImpl> roktCacheDataSourceImplProvider;

    private Provider<RoktDataBindingImpl> roktDataBindingImplProvider;

    private Provider<DomainMapper> domainMapperProvider;

    private Provider<TimeProvider> timeProvider;

    private Provider<RoktSdkConfig> getRoktSdkConfigProvider;

    private Provider<SessionStore> sessionStoreProvider;

    /**
     * Unscoped: each get() would build a new timings repository, but it is only read through
     * bindsTimingsProvider, which caches the first one.
     */
    private Provider<RoktTimingsRepositoryImpl> roktTimingsRepositoryImplProvider;

    private Provider<RoktTimingsRepository> bindsTimingsProvider;

    private Provider<PreferenceUtil> preferenceUtilProvider;

    /**
     * Scoped directly rather than through a binding wrapper; the same cached instance is returned
     * by getLayoutRepository and injected into the event repository.
     */
    private Provider<RoktLayoutRepositoryImpl> roktLayoutRepositoryImplProvider;

    private Provider<CoroutineDispatcher> getCoroutineMainDispatcherProvider;

    private Provider<RoktDiagnosticRepositoryImpl> roktDiagnosticRepositoryImplProvider;

    private Provider<RoktDiagnosticRepository> bindsDiagnosticProvider;

    private Provider<CoroutineScope> getDiagnosticScopeProvider;

    private Provider<RoktLifeCycleObserver> getRoktLifeCycleObserverProvider;

    private Provider<RoktCoroutineApplicationScope> roktCoroutineApplicationScopeProvider;

    private Provider<CoroutineScope> bindsScopeProvider;

    private Provider<RoktEventRepositoryImpl> roktEventRepositoryImplProvider;

    private Provider<RoktEventRepository> bindsEventProvider;

    private Provider<RoktSignalViewedRepositoryImpl> roktSignalViewedRepositoryImplProvider;

    private Provider<RoktSignalViewedRepository> bindsSignalViewedProvider;

    private Provider<RoktSignalTimeOnSiteRepositoryImpl> roktSignalTimeOnSiteRepositoryImplProvider;

    private Provider<RoktSignalTimeOnSiteRepository> bindsSignalTimeOnSiteProvider;

    private Provider<RoktInitRepositoryImpl> roktInitRepositoryImplProvider;

    private Provider<RoktInitRepository> bindsInitProvider;

    private Provider<RoktFontRepositoryImpl> roktFontRepositoryImplProvider;

    private Provider<RoktFontRepository> bindsFontProvider;

    private DataComponentImpl(CommonProvider commonProviderParam, PartnerAppConfig appConfigParam,
        String baseUrlParam, String forwardPaymentTokenParam) {

      // Both strings are stored before initialize runs; neither depends on any provider.
      this.baseUrl = baseUrlParam;
      this.header = forwardPaymentTokenParam;
      // Must run in the constructor so every provider field is set before a getter can call get()
      // on it.
      initialize(commonProviderParam, appConfigParam, baseUrlParam, forwardPaymentTokenParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CommonProvider commonProviderParam,
        final PartnerAppConfig appConfigParam, final String baseUrlParam,
        final String forwardPaymentTokenParam) {

      // Adapters hold only the CommonProvider; unscoped, so each get() asks CommonProvider again
      // rather than caching the dispatcher.
      this.getCoroutineIODispatcherProvider = new GetCoroutineIODispatcherProvider(commonProviderParam);
      // One Json instance is shared by the API provider and the cache data source provider.
      this.providesNetworkJsonProvider = DoubleCheck.provider(BaseNetworkModule_Companion_ProvidesNetworkJsonFactory.create());
      // Wraps the already built config so it can be passed where a Provider is expected; get()
      // returns that same object every time.
      this.appConfigProvider = InstanceFactory.create(appConfigParam);
      this.providesDebugUtilsProvider = DoubleCheck.provider(BaseNetworkModule_Companion_ProvidesDebugUtilsFactory.create(DebugUtilsImpl_Factory.create()));
      this.getContextProvider = new GetContextProvider(commonProviderParam);
      // Depends on providers assigned on the three lines above; factories capture the provider
      // references passed at this point, so a field used here before its assignment would be
      // handed over as null.
      this.providesOkHttpClientProvider = DoubleCheck.provider(BaseNetworkModule_Companion_ProvidesOkHttpClientFactory.create(appConfigProvider, providesDebugUtilsProvider, getContextProvider));
      this.baseUrlProvider = InstanceFactory.create(baseUrlParam);
      // Example: the first getInitRepository() call runs init repository, network data source,
      // API, then Json, OkHttp client, debug utils and context in turn; later calls touch none of
      // them.
      this.providesRoktApiProvider = DoubleCheck.provider(BaseNetworkModule_Companion_ProvidesRoktApiFactory.create(providesNetworkJsonProvider, providesOkHttpClientProvider, baseUrlProvider));
      // Network calls in the repositories below all go through this single cached data source.
      this.roktNetworkDataSourceImplProvider = DoubleCheck.provider(RoktNetworkDataSourceImpl_Factory.create(getCoroutineIODispatcherProvider, providesRoktApiProvider));
      // The cache service reads the context and IO dispatcher only when first built.
      this.cacheDataServiceProvider = DoubleCheck.provider(CacheDataService_Factory.create(getContextProvider, getCoroutineIODispatcherProvider));
      this.roktCacheDataSourceImplProvider = DoubleCheck.provider(RoktCacheDataSourceImpl_Factory.create(cacheDataServiceProvider, providesNetworkJsonProvider));
      this.roktDataBindingImplProvider = DoubleCheck.provider(RoktDataBindingImpl_Factory.create());
      this.domainMapperProvider = DoubleCheck.provider(DomainMapper_Factory.create(roktDataBindingImplProvider));
      this.timeProvider = DoubleCheck.provider(TimeProvider_Factory.create());
      this.getRoktSdkConfigProvider = new GetRoktSdkConfigProvider(commonProviderParam);
      this.sessionStoreProvider = DoubleCheck.provider(SessionStore_Factory.create(timeProvider, getRoktSdkConfigProvider));
      // The raw cast lets the concrete network data source provider be passed as the provider type
      // this factory declares.
      this.roktTimingsRepositoryImplProvider = RoktTimingsRepositoryImpl_Factory.create(getCoroutineIODispatcherProvider, (Provider) roktNetworkDataSourceImplProvider, timeProvider, getRoktSdkConfigProvider);
      // The DoubleCheck wrapper is what turns the unscoped timings provider into one shared
      // instance under the interface type.
      this.bindsTimingsProvider = DoubleCheck.provider((Provider) roktTimingsRepositoryImplProvider);
      this.preferenceUtilProvider = DoubleCheck.provider(PreferenceUtil_Factory.create(getContextProvider));
      // Gets the cached timings binding rather than the unscoped provider, so the layout
      // repository and getTimingsRepository share one timings object.
      this.roktLayoutRepositoryImplProvider = DoubleCheck.provider(RoktLayoutRepositoryImpl_Factory.create(getCoroutineIODispatcherProvider, (Provider) roktNetworkDataSourceImplProvider, (Provider) roktCacheDataSourceImplProvider, domainMapperProvider, sessionStoreProvider, bindsTimingsProvider, getRoktSdkConfigProvider, preferenceUtilProvider, timeProvider));
      // Unlike the IO dispatcher adapter, this one is consumed only by the scoped application
      // scope provider, so it is read once per component.
      this.getCoroutineMainDispatcherProvider = new GetCoroutineMainDispatcherProvider(commonProviderParam);
      // Unscoped like the timings provider; uniqueness comes from the wrapper on the next line.
      this.roktDiagnosticRepositoryImplProvider = RoktDiagnosticRepositoryImpl_Factory.create(getCoroutineIODispatcherProvider, (Provider) roktNetworkDataSourceImplProvider, domainMapperProvider, sessionStoreProvider);
      this.bindsDiagnosticProvider = DoubleCheck.provider((Provider) roktDiagnosticRepositoryImplProvider);
      this.getDiagnosticScopeProvider = new GetDiagnosticScopeProvider(commonProviderParam);
      this.getRoktLifeCycleObserverProvider = new GetRoktLifeCycleObserverProvider(commonProviderParam);
      // Has to follow the diagnostic binding because it receives bindsDiagnosticProvider; the
      // scope and the diagnostic getter therefore share one diagnostic repository.
      this.roktCoroutineApplicationScopeProvider = DoubleCheck.provider(RoktCoroutineApplicationScope_Factory.create(getCoroutineMainDispatcherProvider, bindsDiagnosticProvider, getDiagnosticScopeProvider, getRoktLifeCycleObserverProvider));
      // Exposes the application scope object under the CoroutineScope type used by the event and
      // time-on-site repositories.
      this.bindsScopeProvider = DoubleCheck.provider((Provider) roktCoroutineApplicationScopeProvider);
      // Takes the scoped layout provider directly, so the event repository holds the same layout
      // instance that getLayoutRepository returns.
      this.roktEventRepositoryImplProvider = RoktEventRepositoryImpl_Factory.create(bindsScopeProvider, getCoroutineIODispatcherProvider, (Provider) roktNetworkDataSourceImplProvider, bindsDiagnosticProvider, (Provider) roktLayoutRepositoryImplProvider, domainMapperProvider, sessionStoreProvider);
      this.bindsEventProvider = DoubleCheck.provider((Provider) roktEventRepositoryImplProvider);
      // Receives bindsEventProvider, so signals go through the same event repository returned by
      // getEventRepository.
      this.roktSignalViewedRepositoryImplProvider = RoktSignalViewedRepositoryImpl_Factory.create(getCoroutineIODispatcherProvider, bindsEventProvider);
      this.bindsSignalViewedProvider = DoubleCheck.provider((Provider) roktSignalViewedRepositoryImplProvider);
      // Shares the application scope, lifecycle observer and event repository with the other
      // consumers of those cached providers.
      this.roktSignalTimeOnSiteRepositoryImplProvider = RoktSignalTimeOnSiteRepositoryImpl_Factory.create(bindsScopeProvider, getCoroutineIODispatcherProvider, bindsEventProvider, getRoktLifeCycleObserverProvider, getRoktSdkConfigProvider);
      this.bindsSignalTimeOnSiteProvider = DoubleCheck.provider((Provider) roktSignalTimeOnSiteRepositoryImplProvider);
      // Needs only the IO dispatcher, mapper and network data source, so building it does not
      // create any cache, session or layout object.
      this.roktInitRepositoryImplProvider = RoktInitRepositoryImpl_Factory.create(getCoroutineIODispatcherProvider, domainMapperProvider, (Provider) roktNetworkDataSourceImplProvider);
      this.bindsInitProvider = DoubleCheck.provider((Provider) roktInitRepositoryImplProvider);
      // Depends solely on the network data source; the binding on the next line caches the font
      // repository.
      this.roktFontRepositoryImplProvider = RoktFontRepositoryImpl_Factory.create((Provider) roktNetworkDataSourceImplProvider);
      this.bindsFontProvider = DoubleCheck.provider((Provider) roktFontRepositoryImplProvider);
    }

    /**
     * Each getter just calls get() on a cached provider: the first call builds the object and any
     * unbuilt dependencies, later calls return the same instance, and DoubleCheck makes concurrent
     * first calls agree on one instance.
     */
    @Override
    @NonNull
    public RoktLayoutRepository getLayoutRepository() {
      return roktLayoutRepositoryImplProvider.get();
    }

    @NonNull
    @Override
    public RoktEventRepository getEventRepository() {
      // Returns the shared event repository that the signal repositories also use.
      return bindsEventProvider.get();
    }

    @NonNull
    @Override
    public RoktSignalViewedRepository getRoktSignalViewedRepository() {
      return bindsSignalViewedProvider.get();
    }

    @NonNull
    @Override
    public RoktSignalTimeOnSiteRepository getRoktSignalTimeOnSiteRepository() {
      return bindsSignalTimeOnSiteProvider.get();
    }

    @NonNull
    @Override
    public RoktDiagnosticRepository getDiagnosticRepository() {
      return bindsDiagnosticProvider.get();
    }

    @NonNull
    @Override
    public RoktTimingsRepository getTimingsRepository() {
      return bindsTimingsProvider.get();
    }

    @NonNull
    @Override
    public RoktInitRepository getInitRepository() {
      return bindsInitProvider.get();
    }

    @NonNull
    @Override
    public RoktFontRepository getFontRepository() {
      return bindsFontProvider.get();
    }

    @NonNull
    @Override
    public CoroutineScope getRoktCoroutineApplicationScope() {
      // Returns the application scope object itself, typed as CoroutineScope, and creates it with
      // its diagnostic repository on first call.
      return bindsScopeProvider.get();
    }

    @NonNull
    @Override
    public String getBaseUrl() {
      // Returns the constructor argument unchanged; no provider is consulted.
      return baseUrl;
    }

    @NonNull
    @Override
    public String getHeader() {
      // Returns the forwardPaymentToken argument unchanged.
      return header;
    }

    /**
     * Adapters like this one forward one CommonProvider method; checkNotNullFromComponent throws
     * NullPointerException if it returns null, so such a failure appears when a dependent object
     * is first built, not in create.
     */
    private static final class GetCoroutineIODispatcherProvider implements Provider<CoroutineDispatcher> {
      private final CommonProvider commonProvider;

      GetCoroutineIODispatcherProvider(CommonProvider commonProvider) {
        this.commonProvider = commonProvider;
      }

      @Override
      public CoroutineDispatcher get() {
        // Called again on every get(), since this adapter keeps no cached value.
        return Preconditions.checkNotNullFromComponent(commonProvider.getCoroutineIODispatcher());
      }
    }

    /**
     * Used by the HTTP client, cache service and preference utility providers, each of which
     * caches its own result.
     */
    private static final class GetContextProvider implements Provider<Context> {
      private final CommonProvider commonProvider;

      GetContextProvider(CommonProvider commonProvider) {
        this.commonProvider = commonProvider;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(commonProvider.getContext());
      }
    }

    /**
     * Read by the session store, timings, layout and time-on-site providers; unscoped consumers
     * query CommonProvider each time they are built.
     */
    private static final class GetRoktSdkConfigProvider implements Provider<RoktSdkConfig> {
      private final CommonProvider commonProvider;

      GetRoktSdkConfigProvider(CommonProvider commonProvider) {
        this.commonProvider = commonProvider;
      }

      @Override
      public RoktSdkConfig get() {
        return Preconditions.checkNotNullFromComponent(commonProvider.getRoktSdkConfig());
      }
    }

    /**
     * Only the application scope provider consumes this dispatcher.
     */
    private static final class GetCoroutineMainDispatcherProvider implements Provider<CoroutineDispatcher> {
      private final CommonProvider commonProvider;

      GetCoroutineMainDispatcherProvider(CommonProvider commonProvider) {
        this.commonProvider = commonProvider;
      }

      @Override
      public CoroutineDispatcher get() {
        return Preconditions.checkNotNullFromComponent(commonProvider.getCoroutineMainDispatcher());
      }
    }

    /**
     * Supplies the scope the application scope provider receives next to the diagnostic
     * repository.
     */
    private static final class GetDiagnosticScopeProvider implements Provider<CoroutineScope> {
      private final CommonProvider commonProvider;

      GetDiagnosticScopeProvider(CommonProvider commonProvider) {
        this.commonProvider = commonProvider;
      }

      @Override
      public CoroutineScope get() {
        return Preconditions.checkNotNullFromComponent(commonProvider.getDiagnosticScope());
      }
    }

    /**
     * Shared by the application scope and time-on-site providers; each get() asks CommonProvider
     * again.
     */
    private static final class GetRoktLifeCycleObserverProvider implements Provider<RoktLifeCycleObserver> {
      private final CommonProvider commonProvider;

      GetRoktLifeCycleObserverProvider(CommonProvider commonProvider) {
        this.commonProvider = commonProvider;
      }

      @Override
      public RoktLifeCycleObserver get() {
        return Preconditions.checkNotNullFromComponent(commonProvider.getRoktLifeCycleObserver());
      }
    }
  }
}
