/*
 * Checks that setDriverClassName sets the type only for a driver name that matches an enum entry
 * exactly, case included. It also checks that an unrecognised name set afterwards leaves the type
 * at 4 instead of clearing it.
 */
package com.github.draredex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DatasourcePropertiesTest {

    @Test
    public void driverClassNameSetsTheTypeByExactName() {
        for (DatabaseDriverEnum driver : DatabaseDriverEnum.values()) {
            assertEquals(driver.getType(), new DatasourceProperties().setDriverClassName(driver.getDriver()).getType());
        }
        assertNull(new DatasourceProperties().setDriverClassName("org.postgresql.driver").getType());
        DatasourceProperties properties = new DatasourceProperties().setDriverClassName("org.postgresql.Driver");
        assertEquals(Integer.valueOf(4), properties.setDriverClassName("unknown.Driver").getType());
    }
}
