/*
 * Posted by KenBurnsImageView.updateScale to call start later on the view's message queue.
 */
package com.skplanet.beanstalk.support.jack;

class KenBurnsStartTask implements Runnable
{
    final KenBurnsImageView view;

    KenBurnsStartTask(KenBurnsImageView kenBurnsView)
    {
        view = kenBurnsView;
    }

    @Override
    public void run()
    {
        view.start();
    }
}
