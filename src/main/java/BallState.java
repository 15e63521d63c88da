/** Tracks the ball's position, velocity, heading, and current state. */
public final class BallState {
  /** X position at kickoff/reset   */ int originX;
  /** Y position at kickoff/reset   */ int originY;
  /** X position from last frame    */ int prevX;
  /** Y position from last frame    */ int prevY;
  /** Current X position            */ int posX;
  /** Current Y position            */ int posY;
  /** Direction ball is traveling   */ int heading;
  /** Current movement speed        */ int speed;
  /**
   * State 2 is the starting state, and reset returns to it; resetPosition uses 0 instead.
   */
  int state = 2;
  /**
   * Owner is -1 after reset.
   */
  int owner = -1;
  int holdTicks;
  
  public BallState()
  {
    this.originX = 500;
    this.posX = 500;
    this.originY = 460;
    this.posY = 460;
  }
    
  /**
   * Moves the ball back to its origin with zero speed and also clears the shared kickPower; the
   * owner is left unchanged.
   */
  public final void resetPosition() {
    this.posX = this.originX; this.prevX = this.originX;
    this.posY = this.originY; this.prevY = this.originY;
    this.speed = 0;
    this.state = 0;
    FootballCanvas.kickPower = 0;
  }
  
  /**
   * Restores the fixed origin (500,460), unlike resetPosition, which keeps whatever origin was
   * set.
   */
  public final void reset()
  {
    this.originX = 500;
    this.posX = 500;
    this.originY = 460;
    this.posY = 460;
    this.state = 2;
    this.owner = -1;
    this.speed = 0;
  }
}
