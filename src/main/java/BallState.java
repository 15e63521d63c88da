/** Tracks the ball's position, velocity, heading, and current state. */
public final class BallState {
  /** Current X position, as drawn  */ int originX;
  /** Current Y position, as drawn  */ int originY;
  /** X of the ball on the ground   */ int prevX;
  /** Y of the ball on the ground   */ int prevY;
  /** X where the current leg began */ int posX;
  /** Y where the current leg began */ int posY;
  /** Direction ball is traveling   */ int heading;
  /** Distance along the current leg */ int speed;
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
   * Starts a new leg where the ball now is, at distance 0, and also clears the shared kickPower; the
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
