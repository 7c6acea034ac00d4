package com.skplanet.beanstalk.motion.animation;

import java.util.ArrayList;

/**
 * Plays a list of Motion steps one after another. MotionPlayerFactory picks the implementation.
 */
public interface IMotionPlayer {
	/**
	 * Method description 모션을 추가한다.
	 * 
	 * @param motion
	 * @return void
	 */
	public void addMotion(Motion motion);

	/**
	 * Method description 동작 중인 모션을 캔슬한다.
	 * 
	 * @return void
	 */
	public void cancel();

	/**
	 * Method description 모션 리스트를 클리어한다.
	 * 
	 * @return void
	 */
	public void clearMotionList();

	/**
	 * Method description 동작 중인 모션을 종료한다.
	 * 
	 * @return void
	 */
	public void end();

	/**
	 * Method description 현재 실행 중인 모션의 인덱스를 반환한다.
	 * 
	 * @return int
	 */
	public int getCurrentMotionIndex();

	/**
	 * Method description 모션 시작부터 현재까지의 동작 시간
	 * 
	 * @return long
	 */
	public long getCurrentPlayTime();

	/**
	 * Latest animated value, normally running from 0 to 1, stored by setInterpolatedTime.
	 */
	public float getInterpolatedTime();

	/**
	 * Method description Motion 의 정보를 반환한다.
	 * 
	 * @return Motion
	 */
	public Motion getMotion();

	public int getMotionListCount();

	/**
	 * Returns one of the implementing player's PLAYER_STATE_ constants.
	 */
	public int getState();

	/**
	 * Method description motion list 를 등록한다.
	 * 
	 * @param motionList Motion list
	 * @return void
	 */
	public void setMotionList(ArrayList motionList);

	/**
	 * Method description 모션이 동작 중인지 확인한다.
	 * 
	 * @return boolean
	 */
	public boolean isRunning();

	/**
	 * Method description 동작 중인 모션을 일시 정지한다.
	 * 
	 * @return void
	 */
	public void pause();

	/**
	 * The animator calls this as the "interpolatedTime" property on every frame, and it also
	 * drives the current motion.
	 */
	public void setInterpolatedTime(float interpolatedTime);

	/**
	 * Method description 수행할 Motion 을 등록한다.
	 * 
	 * @param motion Motion
	 * @return void
	 */
	public void setMotion(Motion motion);

	/**
	 * Method description 모션을 실행한다.
	 * 
	 * @return void
	 */
	public void start();

	/**
	 * Method description 파라미터에 전달한 시간부터 모션을 실행한다.
	 * 
	 * @param startTimeMillis long
	 * @return void
	 */
	public void startFrom(long startTimeMillis);
}
