package com.sap.smp.client.httpc.authflows.webstrategies;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The extensibility implementation for the in-app browser for SAML 2.0, OAuth 2.0, and OTP authentication flows.
 * <p>
 * The class holds registrations of user-provided {@link SAML2WebStrategyResolver}, {@link OTPWebStrategyResolver}, and
 * {@link OAuth2WebStrategyResolver} instances. Whenever a SAML 2.0, OTP, or OAuth 2.0 challenge is detected, the flows attempt to find the
 * SAML 2.0, OTP, or OAuth 2.0 web strategy corresponding to the request. If found, the web strategy is used; otherwise, the default
 * strategies are used.
 * 
 */
public enum WebStrategies implements SAML2WebStrategyResolver, OTPWebStrategyResolver, OAuth2WebStrategyResolver
{
  inst;

  /**
   * Each flow has its own list and lock. Lookups can run in parallel, and only registration and
   * removal are exclusive.
   */
  private final ReadWriteLock                  rwlSaml2;
  private final List<SAML2WebStrategyResolver> saml2Resolvers;
  private final ReadWriteLock                  rwlOAuth2;
  private final List<OAuth2WebStrategyResolver> oauth2Resolvers;
  private final ReadWriteLock                  rwlOtp;
  private final List<OTPWebStrategyResolver> otpResolvers;

  private WebStrategies()
  {
    rwlSaml2 = new ReentrantReadWriteLock();
    saml2Resolvers = new LinkedList<SAML2WebStrategyResolver>();
    rwlOAuth2 = new ReentrantReadWriteLock();
    oauth2Resolvers = new LinkedList<OAuth2WebStrategyResolver>();
    rwlOtp = new ReentrantReadWriteLock();
    otpResolvers = new LinkedList<OTPWebStrategyResolver>();
  }

  /**
   * Registers an instance that resolves SAML 2.0 authentication flow elements
   * 
   * @param resolver
   *          the resolver instance
   * @throws IllegalArgumentException
   *           if {@code resolver} is the
   *           {@link WebStrategies#inst WebStrategies singleton instance}
   */
  @SuppressWarnings("unused")
  public void registerResolver(SAML2WebStrategyResolver resolver)
  {
    // This instance implements all three resolver interfaces, so registering it would make resolve
    // call itself without end.
    if (resolver == this)
    {
      throw new IllegalArgumentException("The WebStrategies singleton cannot be registered with itself.");
    }

    rwlSaml2.writeLock().lock();
    try
    {
      // Duplicates are not checked. The same resolver registered twice is queried twice and needs
      // two removals.
      saml2Resolvers.add(resolver);
    }
    finally
    {
      rwlSaml2.writeLock().unlock();
    }
  }

  /**
   * Registers an instance that resolves OAuth 2.0 authorization flow elements
   * 
   * @param resolver
   *          the resolver instance
   * @throws IllegalArgumentException
   *           if {@code resolver} is the
   *           {@link WebStrategies#inst WebStrategies singleton instance}
   */
  @SuppressWarnings("unused")
  public void registerResolver(OAuth2WebStrategyResolver resolver)
  {
    if (resolver == this)
    {
      throw new IllegalArgumentException("The WebStrategies singleton cannot be registered with itself.");
    }

    rwlOAuth2.writeLock().lock();
    try
    {
      oauth2Resolvers.add(resolver);
    }
    finally
    {
      rwlOAuth2.writeLock().unlock();
    }
  }

  /**
   * Registers an instance that resolves OTP authentication flow elements
   * 
   * @param resolver
   *          the resolver instance
   * @throws IllegalArgumentException
   *           if {@code resolver} is the
   *           {@link WebStrategies#inst WebStrategies singleton instance}
   */
  @SuppressWarnings("unused")
  public void registerResolver(OTPWebStrategyResolver resolver)
  {
    if (resolver == this)
    {
      throw new IllegalArgumentException("The WebStrategies singleton cannot be registered with itself.");
    }

    rwlOtp.writeLock().lock();
    try
    {
      otpResolvers.add(resolver);
    }
    finally
    {
      rwlOtp.writeLock().unlock();
    }
  }

  /**
   * Unregisters the specified resolver reference, if it was ever passed through the {@link WebStrategies#registerResolver(SAML2WebStrategyResolver)},
   * {@link WebStrategies#registerResolver(OAuth2WebStrategyResolver)} or {@link WebStrategies#registerResolver(OTPWebStrategyResolver)} method.
   *
   * @param resolver
   *          reference to be unregistered.
   */
  @SuppressWarnings("unused")
  public void removeResolver(Object resolver)
  {
      ReadWriteLock rwl = null;
      List resolvers = null;

      // Type checks run in this order. An object implementing several resolver interfaces is
      // removed only from the first matching list: SAML 2.0, then OTP, then OAuth 2.0.
      if (resolver instanceof SAML2WebStrategyResolver) {
          rwl = rwlSaml2;
          resolvers = saml2Resolvers;
      } else if (resolver instanceof OTPWebStrategyResolver) {
          rwl = rwlOtp;
          resolvers = otpResolvers;
      } else if (resolver instanceof OAuth2WebStrategyResolver) {
          rwl = rwlOAuth2;
          resolvers = oauth2Resolvers;
      }

      // A null argument, or an object of no resolver type, ends up here and is ignored.
      if (rwl == null || resolvers == null) {
          return;
      }

      rwl.writeLock().lock();
      try
      {
          // Removes one occurrence, the earliest registered.
          resolvers.remove(resolver);
      }
      finally
      {
          rwl.writeLock().unlock();
      }
  }

  /**
   * <p>
   * The implementation of the {@link SAML2WebStrategyResolver#resolve(String, String)} method.
   * <p>
   * The method iterates over all SAML 2.0 resolvers registered so far and returns the first non-{@code null} result that any of the resolvers
   * returns. If no result is returned by any resolver or no resolvers have been registered, the default implementation is used.
   *
   * @param finishEndpoint
   *          the final SAML 2.0 endpoint
   * @param finishEndpointParam
   *          the final SAML 2.0 endpoint parameter name
   * @return the applicable {@link SAML2WebStrategy} implementation found. The default strategy
   *         {@link DefaultSAML2WebStrategy#inst} is returned if no other matching implementation can be found.
   *
   */
  @Override
  public SAML2WebStrategy resolve(String finishEndpoint, String finishEndpointParam)
  {
    SAML2WebStrategy strategy = null;

    // Resolvers run while the read lock is held. A resolver that registers or removes a SAML 2.0
    // resolver from inside resolve blocks forever, because the read lock cannot be upgraded to the
    // write lock.
    rwlSaml2.readLock().lock();
    try
    {
      // Registration order decides: the first resolver returning non-null wins, and later ones are
      // not asked.
      for (SAML2WebStrategyResolver resolver : saml2Resolvers)
      {
        strategy = resolver.resolve(finishEndpoint, finishEndpointParam);

        if (strategy != null)
        {
          break;
        }
      }
    }
    finally
    {
      rwlSaml2.readLock().unlock();
    }

    // The fallback is applied after the lock is released, so this method never returns null.
    if (strategy == null)
    { // no strategy resolved, return the default implementation
      strategy = DefaultSAML2WebStrategy.inst;
    }

    return strategy;
  }

  @Override
  public OTPWebStrategy resolve(String finishEndpoint, String finishEndpointParam, String redirectToOriginalURLParam)
  {
    OTPWebStrategy strategy = null;

    // Same locking and first-match rules as the SAML 2.0 lookup.
    rwlOtp.readLock().lock();
    try
    {
      for (OTPWebStrategyResolver resolver : otpResolvers)
      {
        strategy = resolver.resolve(finishEndpoint, finishEndpointParam, redirectToOriginalURLParam);

        if (strategy != null)
        {
          break;
        }
      }
    }
    finally
    {
      rwlOtp.readLock().unlock();
    }

    if (strategy == null)
    { // no strategy resolved, return the default implementation
      strategy = DefaultOTPWebStrategy.inst;
    }

    return strategy;
  }

  @Override
  public OAuth2WebStrategy resolve(String authorizationEndpointUrl) {
      OAuth2WebStrategy strategy = null;

      // Same locking and first-match rules as the SAML 2.0 lookup.
      rwlOAuth2.readLock().lock();
      try {
          for (OAuth2WebStrategyResolver resolver : oauth2Resolvers) {
              strategy = resolver.resolve(authorizationEndpointUrl);
              if (strategy != null) break;
          }
      } finally {
          rwlOAuth2.readLock().unlock();
      }

      if (strategy == null) { // no strategy resolved, return the default implementation
          strategy = DefaultOAuth2WebStrategy.inst;
      }

      return strategy;
  }
}
