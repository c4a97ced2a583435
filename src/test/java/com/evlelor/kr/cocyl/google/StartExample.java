package com.evlelor.kr.cocyl.google;

import org.junit.Test;

/**
 * The start: what the game does first, with Robolectric as the host. Not part of the test run;
 * run it with: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = launch();
        main.Init();
        idle();
        for (String heard : unityHeard()) {
            System.out.println("Unity heard: " + heard);
        }
    }
}
