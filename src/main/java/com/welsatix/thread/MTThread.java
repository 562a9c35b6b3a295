/*
 * Runs a list of Runnable tasks on one worker thread, calling them in insertion order on every
 * pass and sleeping 1 ms between passes until told to quit. begin() starts the thread and blocks
 * until run() reports RUN_RUNNING; end() sets the quit flag, interrupts and joins; release() ends
 * the thread if needed and drops the task list.
 */
package com.welsatix.thread;

import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTRunState;

import java.util.ArrayList;
import java.util.List;

public class MTThread extends Thread {

    private static final String TAG = "MTThread";

    private MTRunState m_RunState;

    private boolean mIsQuit;

    private List<Runnable> m_RunTaskList = null;

    public MTThread(){
        m_RunState =MTRunState.RUN_NONE;
        mIsQuit = false;
        m_RunTaskList = new ArrayList<Runnable>();
    }

    public int addTask(Runnable task){

        int ret = 0;
        if(task == null){
            ret = -19;
        }else{
            m_RunTaskList.add(task);
        }
        return ret;
    }

    /**
     * Polls once per 1 ms sleep; after 501 sleeps, at least about half a second, without
     * RUN_RUNNING it returns -17. A second call throws IllegalThreadStateException from
     * Thread.start.
     */
    public int begin(){

        int runCount = 0;
        int ret = 0;

        m_RunState = MTRunState.RUN_STRATE;

        start();

        while ( MTRunState.RUN_RUNNING != m_RunState){

            try {

                Thread.sleep(1);
                runCount++;

                if( runCount > 500){
                    ret = -17;
                    MTLog.e(TAG,"wait running OverTime");
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        return ret;
    }

    public int end(){
        try {

            m_RunState = MTRunState.RUN_STOP;
            mIsQuit = true;
            // The interrupt wakes run() from its 1 ms sleep so the loop breaks at once; join then
            // waits for any task still running to return.
            interrupt();

            join();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void run() {

        m_RunState = MTRunState.RUN_RUNNING;

        while ( mIsQuit != true) {
            Runnable task = null;
            // mIsQuit is rechecked before each task so a stop request skips the rest of the pass;
            // an unchecked exception from a task ends the thread.
            for(int i=0; i<m_RunTaskList.size() && false == mIsQuit; i++){
                task = m_RunTaskList.get(i);

                if(task != null ){
                    task.run();
                }
            }

            try {
                this.sleep(1);
            } catch (InterruptedException e) {
                MTLog.e(TAG,"run error");
                e.printStackTrace();
                break;
            }
        }

    }

    public void release()
    {
        if(MTRunState.RUN_STOP != m_RunState)
        {
            end();
        }

        // clear the tasks
        if(m_RunTaskList != null)
        {
            m_RunTaskList.clear();
            m_RunTaskList = null;
        }

    }

}
