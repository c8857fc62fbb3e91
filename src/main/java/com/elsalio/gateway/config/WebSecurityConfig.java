/*
 * Builds the gateway's reactive security filter chain. Two comma-separated path lists come from
 * configuration through static setters: one list requires authentication and the other is open.
 * One fixed path needs the SCOPE_email authority, and every other request is let through. Requests
 * are checked as an OAuth2 resource server using JWT bearer tokens, CSRF is off, and CORS uses
 * permissive defaults.
 */
package com.elsalio.gateway.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.reactive.EnableWebFluxSecurity;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.web.server.SecurityWebFilterChain;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.reactive.CorsConfigurationSource;

/**
 * @ClassName: WebSecurityConfig
 * @Description: 安全配置类
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
@EnableWebFluxSecurity
public class WebSecurityConfig {

    //需要认证的请求地址
    public static String oauthUrlStr;

    //不需要认证的请求地址
    public static String permitUrlStr;

    @Value("${security.ignore.oauthUrls}")
    public void setOauthUrlStr(String oauthUrlStr) {
        WebSecurityConfig.oauthUrlStr = oauthUrlStr;
    }

    @Value("${security.ignore.permitUrls}")
    public void setPermitUrlStr(String permitUrlStr) {
        WebSecurityConfig.permitUrlStr = permitUrlStr;
    }

    @Bean
    public SecurityWebFilterChain securityWebFilterChain(
            ServerHttpSecurity httpSecurity) {

        String[] OAUTH_PATH = oauthUrlStr.split(",");
        String[] PERMIT_PATH = permitUrlStr.split(",");

        // Matchers are tried in order and the first match wins. A path listed in both lists
        // therefore requires authentication, and the demo path is restricted only when neither
        // list matches it first.
        httpSecurity
                .authorizeExchange()
                .pathMatchers(OAUTH_PATH).authenticated() //需要认证的路径
                .pathMatchers(PERMIT_PATH).permitAll()          //放行路径
                .pathMatchers("/api/system/demo/test")   //自定义路径
                .hasAuthority("SCOPE_email")                     //需要的权限(SCOPE_email)为JWT中的Scope字段，可根据需要将email改为其他字段
                .anyExchange().permitAll()

                .and()
                //解决跨域问题
                .csrf().disable()
                .cors();
        // Scopes in a validated JWT become SCOPE_-prefixed authorities, which the demo-path rule
        // checks.
        httpSecurity.oauth2ResourceServer().jwt();

        return httpSecurity.build();
    }

    @Bean
    public CorsConfigurationSource corsConfigurationSource() {
        // Builds a new permissive configuration for each exchange, allowing any origin, any
        // header, and GET, HEAD and POST.
        return exchange -> new CorsConfiguration().applyPermitDefaultValues();
    }
}
