package com.zalletia.registration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShellUtilsTest {

    @Test
    public void commandsRunInTheShellAndTheMissingRootShellFails() {
        ShellUtils.CommandResult result = ShellUtils.runCommand("echo one; echo two; false", false);
        assertEquals(1, result.result);
        assertEquals("onetwo", result.responseMsg);
        // Off-device there is no root shell, so the series file write of a registration fails.
        assertEquals(-1, ShellUtils.runCommand("echo root", true).result);
    }
}
