package com.rennomex.stoli.hui.entity;

/**
 * Server and analytics settings.
 */
public class ApiConfig {
    /**
     * Address of the config server that RxHttp prefixes to relative request paths. It points at
     * this machine; tests and the start command set it to the port their server listens on.
     */
    public static String baseUrl = "http://localhost:8089/";

    /**
     * Final, unlike baseUrl, which tests set at run time.
     */
    public static final String UmengId = "5f1b2c3d4e5f6a7b8c9d0e1f";
}
