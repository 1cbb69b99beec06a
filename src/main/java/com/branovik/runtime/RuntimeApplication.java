/*
 * Boots the Spring Boot application with component scanning over every package under com.branovik.
 * Each interface in a package named dao at any depth, such as BpmExtendJarDao and OaGzDao, is
 * registered as a MyBatis mapper. One extra bean adds paging to MyBatis-Plus queries.
 */
package com.branovik.runtime;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Starts the runtime module of the workflow platform.
 */
@SpringBootApplication(scanBasePackages = "com.branovik")
@MapperScan("com.branovik.**.dao")
public class RuntimeApplication {

    public static void main(String[] args) {
        SpringApplication.run(RuntimeApplication.class, args);
    }

    /**
     * Paging of MyBatis-Plus queries; H2 runs in MySQL mode.
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The dialect decides the paging SQL appended to a query that is given a page; a database
        // with other paging syntax needs another DbType here.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }
}
