/*
 * Selects the storage backend, SQLite by default, and holds the MySQL server connection settings
 * together with extra JDBC URL parameters.
 */
package com.github.velvivel.config;

import com.github.velvivel.interactiveauction.libs.okaeri.configs.OkaeriConfig;
import com.github.velvivel.interactiveauction.libs.okaeri.configs.annotation.Comment;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class StorageConfig extends OkaeriConfig {

    public enum StorageType { MYSQL, SQLITE }

    private StorageType type = StorageType.SQLITE;

    private String mysqlHost = "localhost";
    private int mysqlPort = 3306;
    private String mysqlDatabase = "interactive_auction_db";
    private String mysqlUsername = "root";
    private String mysqlPassword = "password";

    @Comment("Parameters for MySQL JDBC connection. Adjust as needed for your MySQL server configuration. (Recommended: Leave it default)")
    private String jdbcParameters = "useSSL=false&allowPublicKeyRetrieval=true&serverTimezone=UTC";
}
