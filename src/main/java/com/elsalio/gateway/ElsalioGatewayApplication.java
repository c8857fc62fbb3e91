/*
 * Starts the gateway as a Spring Boot application registered with service discovery, then prints a
 * startup message.
 */
package com.elsalio.gateway;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

/**
 * @ClassName: ElsalioGatewayApplication
 * @Description: 网关模块启动类
 */
@EnableDiscoveryClient
@SpringBootApplication
public class ElsalioGatewayApplication {
	
	

    public static void main(String[] args) {
        SpringApplication.run(ElsalioGatewayApplication.class,args);
        // Runs only after run() returns, once the context has fully started.
        System.out.println("ElsaLio-GateWay启动成功~");
    }

}
